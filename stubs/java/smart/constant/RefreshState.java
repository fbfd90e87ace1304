/* Stand-in for the refresh-layout fork's smart.constant.RefreshState. */
package smart.constant;

public enum RefreshState {
    None, Refreshing, Loading
}
