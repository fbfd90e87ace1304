/*
 * Declares a public class that has no fields and no methods.
 */
package api.control;

public class HS_Composite {
}
