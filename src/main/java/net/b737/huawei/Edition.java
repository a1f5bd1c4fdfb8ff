/*
 * Holds one edition entry's four text values, filled in directly by EditionParser.
 */
package net.b737.huawei;

public final class Edition {
    public String edition;
    public String productId;
    String refProductId;
    public String update;
}
