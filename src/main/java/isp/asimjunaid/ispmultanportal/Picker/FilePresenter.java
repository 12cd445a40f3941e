/*
 * Implements FileContract.Presenter for the file picker and declares a field for the selected file
 * path.
 */
package isp.asimjunaid.ispmultanportal.Picker;

import java.io.File;

public class FilePresenter implements FileContract.Presenter {
    private String selectedFile;

    @Override
    public void showPreview(File file) {

    }

    @Override
    public String getFile() {
        return null;
    }

    @Override
    public void saveFile(String file) {

    }
}
