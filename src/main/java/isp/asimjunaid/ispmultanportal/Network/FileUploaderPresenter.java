/*
 * Checks the chosen path, then subscribes to the model's progress stream. Each progress value, the
 * error and the completion each map onto one View call.
 */
package isp.asimjunaid.ispmultanportal.Network;

import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Checks the path, runs the upload off the main thread, and relays progress, errors and completion
 * to the view.
 */
public class FileUploaderPresenter implements FileUploaderContract.Presenter {

    private final FileUploaderContract.View view;
    private final FileUploaderContract.Model model;
    private Disposable uploadDisposable;

    public FileUploaderPresenter(FileUploaderContract.View view, FileUploaderContract.Model model) {
        this.model = model;
        this.view = view;
    }

    @Override
    public void onFileSelected(String filePath, String portalId, String contentId, String studentId) {
        // TextUtils.isEmpty also treats null as empty, so a missing path is refused without
        // touching the model.
        if (TextUtils.isEmpty(filePath)) {
            view.showErrorMessage("Incorrect file path");
            return;
        }

        // The work starts on the computation pool, and all three callbacks reach the View on the
        // main thread. The int cast truncates, so 0.257 shows as 25.
        uploadDisposable = model.uploadFile(filePath, portalId, contentId, studentId)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(d -> view.setUploadProgress((int) (d * 100)),
                        throwable -> view.showErrorMessage(throwable.getMessage()),
                        () -> view.uploadCompleted());
    }
}
