/*
 * Shows an untitled, cancelable dialog built from the finaldialog layout and passes its two button
 * taps to a listener the caller supplies. The caller sets the listener, calls showDialog, then
 * dismissDialog; the app-link tap also hands over the progress wheel so the listener can drive it.
 */
package symeria.audio.urdu.customViews;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.pnikosis.materialishprogress.ProgressWheel;

import symeria.audio.urdu.R;

public class UploadingVideoDialog implements View.OnClickListener {

    Dialog dialog;
    Context context;
    ProgressWheel progressWheel;
    /**
     * Must be set through setMyDialogListner before either button is tapped, because onClick calls
     * it without a null check.
     */
    MyDialogListner myDialogListner;
    TextView appLinkBtn;
    Button backDone;

    public UploadingVideoDialog(Context context) {

        this.context=context;
    }

    public void showDialog(){

         // A new Dialog is built on every call, replacing any earlier one held in this field.
         dialog= new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);

        dialog.setContentView(R.layout.finaldialog);
        appLinkBtn=(TextView)dialog.findViewById(R.id.btn_app_link);
        backDone=(Button)dialog.findViewById(R.id.btn_done);
        progressWheel =(ProgressWheel)dialog.findViewById(R.id.create_link_progress);

        appLinkBtn.setOnClickListener(this);
        backDone.setOnClickListener(this);

        dialog.show();
    }

    public void dismissDialog(){

        // Only works after showDialog has assigned dialog.
        dialog.dismiss();
    }

    public void setMyDialogListner(MyDialogListner myDialogListner){

        this.myDialogListner=myDialogListner;
    }

    @Override
    public void onClick(View view) {

        if (view==appLinkBtn){

            myDialogListner.onAppLink(progressWheel);

        }else if(view==backDone){
            //done
            myDialogListner.onDone();

        }


    }

    public interface MyDialogListner{

        void onAppLink(ProgressWheel progressWheel);
        void onDone();
    }

}
