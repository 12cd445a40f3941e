/*
 * Implements the picker presenter contract with a no-argument constructor and a private string
 * field for the selected file.
 */
package isp.asimjunaid.ispmultanportal.AcadmicPicker;

import java.io.File;

public class FilePresenterA implements FileContractA.Presenter {

    private String selectedFile;

    public FilePresenterA(){

    }
    @Override
    public void saveFile(String filePath) {

    }

    @Override
    public String getFile() {
        return null;
    }

    @Override
    public void showPreview(File file) {

    }
}
