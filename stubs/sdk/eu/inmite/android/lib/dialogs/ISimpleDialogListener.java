// Replacement for the styled-dialogs library's button listener (eu.inmite.android.lib.dialogs.ISimpleDialogListener),
// with the method names the app's implementations use.
package eu.inmite.android.lib.dialogs;

public interface ISimpleDialogListener {
    /** positive button clicked */
    void a(int requestCode);

    /** negative button clicked */
    void b(int requestCode);

    /** neutral button clicked */
    void c(int requestCode);
}
