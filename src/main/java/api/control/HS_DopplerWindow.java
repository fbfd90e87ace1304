/*
 * Declares native setters for a whole rectangle or single edges, and getters for start and end
 * line and depth, all as ints.
 */
package api.control;

public class HS_DopplerWindow {
	public native boolean setWindow(int x, int y, int w, int h);
	public native boolean setWidth(int width);
	public native boolean setHeight(int height);
	public native boolean setStartLine(int startLine);
	public native boolean setStartDepth(int startDepth);
	public native int getStartLine();
	public native int getStartDepth();
	public native int getEndLine();
	public native int getEndDepth();
}
