// Stand-in for the FTP library's UI listener type (not served): told when the server's state shown on screen changes.
package ftpserver;

public interface UiUpdateListener {
    void updateUi();
}
