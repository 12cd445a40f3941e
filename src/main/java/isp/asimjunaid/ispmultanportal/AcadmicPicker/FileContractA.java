/*
 * Contracts for the file picker screen: the view handles permission prompts, settings, URI-to-path
 * lookup and file access, while the presenter keeps and previews a selected file.
 */
package isp.asimjunaid.ispmultanportal.AcadmicPicker;

import android.net.Uri;

import java.io.File;

public class  FileContractA {

    public interface View{

        boolean checkPermission();
        void showPermissionDialog(boolean showAgainCheckbox);
        void openSettings();
        String getRealPathFromUri(Uri uri);
        void showErrorDialog();

        File getFilePath();

        File newFile();
    }

    interface Presenter{

        void saveFile(String filePath);

        String getFile();

        void showPreview(File file);


    }
}
