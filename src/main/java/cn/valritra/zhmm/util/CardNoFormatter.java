package cn.valritra.zhmm.util;

/**
 * Shows a card number as "6222 **** **** 1234": the first and last four digits, the middle
 * masked. Short numbers (8 digits or fewer) are shown as they are.
 */
public class CardNoFormatter {

    public static String format(String cardNo) {
        if (cardNo == null) {
            return "";
        }
        String no = cardNo.replace(" ", "");
        if (no.length() <= 8) {
            return no;
        }
        return no.substring(0, 4) + " **** **** " + no.substring(no.length() - 4);
    }
}
