/*
 * Three interfaces for the upload screen. The view passes the chosen file and its ids to the
 * Presenter, which drives a Model and reports back through View.
 */
package isp.asimjunaid.ispmultanportal.Network;

import io.reactivex.Flowable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

/**
 * Groups the presenter, view and model roles of the assignment upload flow.
 */
public class FileUploaderContract {

    interface Presenter {

        void onFileSelected(String filePath, String portalId, String contentId, String studentId);

    }

    public interface View {

        void setUploadProgress(int progress);

        void uploadCompleted();

        void showErrorMessage(String message);
    }

    public interface Model {

        /**
         * Emits progress as a fraction, and the presenter turns 0.5 into 50.
         */
        Flowable<Double> uploadFile(String filePath, String portalID, String contentID, String studID);

        Single<ResponseBody> uploadFileWithoutProgress(String filePath, String portalID, String contentID, String studID);

    }

}
