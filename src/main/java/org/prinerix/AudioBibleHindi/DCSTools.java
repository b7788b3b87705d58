/*
 * Holds the in-app product id that the purchase screen and its test both use.
 */
package org.prinerix.AudioBibleHindi;

public class DCSTools {
    static final String SKU_PREMIUM = "buy_show_text";
}
