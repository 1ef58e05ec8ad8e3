/*
 * Main activity that starts the app flow on creation and may show a rating prompt. startMainFlow
 * runs the app start hook, registers this as the main activity, runs AppInitializer and then
 * checkReputation. The prompt works only when reputationEnabled is true, and its counters live in
 * shared preferences. It shows at most once a day after three requests, and it stops for good
 * after three shows that come once a comment has been recorded. The comment screen returns through
 * onActivityResult, and finish also exits the app.
 */
package com.common.common.act;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.common.common.BaseActivityHelper;
import com.common.common.UserApp;
import com.common.common.UserAppHelper;
import com.common.common.utils.DoubleUtils;
import com.wedobest.dl.R;

import java.util.Date;

import startup.AppInitializer;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public class MainActAppCompat extends AppCompatActivity {

    ///////////////////////////////////////////////////////////////////////////
    //    Reputation
    ///////////////////////////////////////////////////////////////////////////
    protected boolean reputationEnabled = false;

    /**
     * Each of these three fields starts at -1, meaning not yet loaded from preferences; each is
     * read lazily on first use and then kept in memory.
     */
    private int reputationReqCount = -1;
    private int reputationCount = -1;
    private long reputationTime = -1;
    private Dialog reputationDialog = null;
    /**
     * Called once per startMainFlow, i.e. on each onCreate. The request counter is raised and
     * persisted first, so the counting survives restarts even when no dialog is shown.
     */
    private void checkReputation() {
        if( !reputationEnabled ) return;
        if( reputationReqCount < 0 ) {
            reputationReqCount = Integer.parseInt(UserApp.curApp().getSharePrefParamValue("reputation_req_times", "0"));
        }
        reputationReqCount++;
        UserApp.curApp().setSharePrefParamValue("reputation_req_times", DoubleUtils.objectToString( reputationReqCount ) );
        // With stored count 0, the first two calls return here and the third reaches 3 and goes
        // on.
        if( reputationReqCount < 3 ) return;
        if( reputationCount < 0 ) {
            reputationCount = Integer.parseInt(UserApp.curApp().getSharePrefParamValue("reputation_times", "0"));
        }
        // reputationCount grows only after done_comment is "1", so once a comment has been
        // recorded the prompt appears three more times at most.
        if( reputationCount >= 3 ) return;
        if( reputationTime < 0 ) {
            reputationTime = Long.parseLong(UserApp.curApp().getSharePrefParamValue("reputation_time", "0"));
        }
        long reputationCur = new Date().getTime();
        // 86400000 ms is one day; the stored time starts at 0, so the first eligible call always
        // shows the dialog.
        if( reputationCur > reputationTime+86400000 ) { //间隔超过一天
            // The dialog is built once per activity and reused for later shows; it is not
            // cancelable, so only its buttons can close it.
            if( null == reputationDialog ) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                View holderView = View.inflate(this, R.layout.dialog_reputation,null);//inflate découper le layout
                builder.setIcon(android.R.drawable.ic_dialog_info).setView(holderView).setCancelable(false);
                reputationDialog = builder.create();
            }
            reputationDialog.show();
            reputationTime = reputationCur;
            UserApp.curApp().setSharePrefParamValue("reputation_time", DoubleUtils.objectToString(reputationTime));
            String isDone = UserApp.curApp().getSharePrefParamValue("done_comment", "0");
            if( "1".equals(isDone) ){
                reputationCount++;
                UserApp.curApp().setSharePrefParamValue("reputation_times", DoubleUtils.objectToString(reputationCount));
            }
            // The request counter is reset only when the dialog was shown, so three more requests
            // are needed before the next prompt.
            reputationReqCount = 0;
            UserApp.curApp().setSharePrefParamValue("reputation_req_times", DoubleUtils.objectToString( reputationReqCount ) );
        }
    }

    /**
     * Both branches dismiss the dialog; the yes button also opens the comment screen for a result.
     * reputationDialog must already exist, which holds once the dialog has been shown.
     */
    public void clickReputation(View view){
        if (view.getId() == R.id.btn_reputation_yes) {
            reputationDialog.dismiss();
            BaseActivityHelper.showCommentForResult(this);
        } else {
            reputationDialog.dismiss();
        }
    }
    ///////////////////////////////////////////////////////////////////////////
    //  生命周期
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startMainFlow();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // The whole app exits through doAppExit whenever this main activity finishes.
        UserApp.curApp().doAppExit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The order matters: the app start hook and the main-activity registration run before
     * AppInitializer, and the rating check runs last. It always returns true.
     */
    protected boolean startMainFlow() {
        UserApp.curApp().onAppStart();
        UserAppHelper.getInstance().setMainAct(this);
        AppInitializer.initialize(this);
        checkReputation();
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the comment request marks the comment as done, whatever resultCode is.
        if (reputationEnabled && (BaseActivityHelper.REQUEST_COMMENT == requestCode)) {
            UserApp.curApp().setSharePrefParamValue("done_comment", "1");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
