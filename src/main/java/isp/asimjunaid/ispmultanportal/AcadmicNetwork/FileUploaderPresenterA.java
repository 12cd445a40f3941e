/*
 * Starts the academic upload once a file has been chosen and relays the model's results to the
 * view on the Android main thread. An empty or null path is reported to the view, and nothing is
 * sent. The upload is subscribed on a computation thread, which the model's blocking network call
 * then occupies, and its progress, error and completion are delivered to the view.
 */
package isp.asimjunaid.ispmultanportal.AcadmicNetwork;

import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class FileUploaderPresenterA implements FileUploaderContractA.Presenter {

    private final FileUploaderContractA.View view;
    private final FileUploaderContractA.Model model;
    /**
     * Holds the subscription from the latest upload; each new upload replaces it.
     */
    private Disposable uploadDisposable;

    public FileUploaderPresenterA(FileUploaderContractA.View view, FileUploaderContractA.Model model){

        this.model = model;
        this.view = view;
    }

    @Override
    public void onFileSelected(String filePath, int plId, int stRegId,
                                                                 int saUni, int saDegree, String saRegNo,
                                                                 int saPassYear, double saOCGPA, double saMCGPA, int
                                                                         saOMarks, int saMMarks, String saRollNo) {
       if (TextUtils.isEmpty(filePath)) {
           view.showErrorMessage("Incorrect file path");
           return;
       }

        // subscribeOn moves the blocking upload off the caller's thread, and observeOn makes every
        // view callback run on the main thread.
        uploadDisposable = model.uploadFile(filePath, plId, stRegId, saUni, saDegree,saRegNo,
                saPassYear,saOCGPA,saMCGPA,saOMarks,saMMarks,saRollNo)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(d -> {
                            // Converts the 0 to 1 fraction to a whole percent by truncation, e.g.
                            // 0.257 becomes 25.
                            view.setUploadProgress((int) (d * 100));
                        },
                        throwable -> view.showErrorMessage(throwable.getMessage()),
                        () -> view.uploadCompleted());

    }

    @Override
    public void onFileSelectedWithoutShowProgress(String filePath, int plId, int stRegId,
                                                  int saUni, int saDegree, String saRegNo,
                                                  int saPassYear, double saOCGPA, double saMCGPA, int
                                                          saOMarks, int saMMarks, String saRollNo) {
        if (TextUtils.isEmpty(filePath)) {
            view.showErrorMessage("Incorrect file path");
            return;
        }

        // Uses the same path check and threading as onFileSelected, but the view hears only of
        // completion or an error, with no progress.
        uploadDisposable = model.uploadFileWithoutProgress(filePath, plId, stRegId, saUni, saDegree,saRegNo,
                saPassYear,saOCGPA,saMCGPA,saOMarks,saMMarks,saRollNo)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(responseBody -> view.uploadCompleted(),
                        throwable -> view.showErrorMessage(throwable.getMessage()));
    }

    @Override
    public void cancel() {

    }
}
