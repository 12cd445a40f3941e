/*
 * Groups the interfaces for the file picker screen: the View handles permission checks, the
 * settings and error dialogs, and file paths, while the Presenter keeps the selected file.
 */
package isp.asimjunaid.ispmultanportal.Picker;

import android.net.Uri;

import java.io.File;

public class FileContract {

    interface Presenter {

        void showPreview(File file);

        String getFile();

        void saveFile(String file);
    }

    public interface View {
        boolean checkPermission();

        void showPermissionDialog(boolean sentToSettings);

        void openSettings();

        void showErrorDialog();

        String getRealPathFromUri(Uri data);

        File newFile();

        File getFilePath();
    }
}
