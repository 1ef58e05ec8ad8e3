/*
 * Builds the welcome screen on the activity at the top of the stack. It sets the welcome layout
 * and picks a background drawable by orientation and channel. In pure mode it can recolor one
 * layer of that background. It shows a channel logo when a matching drawable exists and lays out a
 * notice text near the bottom. All of this happens in one pass of run, which only proceeds when
 * getCanRunCondition finds a top activity. The notch height lookup at the end only logs its
 * result.
 */
package com.common.tasks;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.common.BaseActivityHelper;
import com.common.common.ConfigHelper;
import com.common.common.UserApp;
import com.common.common.act.BaseAct;
import com.common.common.act.WelcomeAct;
import com.common.common.act.v2.ActivityStack;
import com.common.common.ct.CtUrlHelper;
import com.common.common.utils.ChannelHelper;
import com.common.common.utils.LogUtils;
import com.common.common.utils.ModeHelper;
import com.common.common.utils.SafeAreaCallback;
import com.common.common.utils.SafeAreaHelper;
import com.common.common.utils.CommonUtil;
import com.common.tasker.ConditionalTask;
import com.wedobest.dl.R;

import support.ExtraInfoHelper;

/**
 * 启动页及副标题等配置显示处理
 *
 */
public class StartLayoutTask extends ConditionalTask {
    //TAG
    private String TAG = "Launch-StartLayoutTask";
    @Override
    protected boolean getCanRunCondition() {
        // Without a top activity there is nothing to draw into, so the task reports that it cannot
        // run.
        if(ActivityStack.getInstance().getTopAct() == null) {
            return false;
        }
        return true;
    }

    @Override
    protected void notifyNotRunConditionMakeEffect() {
        LogUtils.d("TaskerDispatcher", "Meet condition of skip task，【" + mName + "】.");
    }

    @Override
    public void run() {
        boolean isPureMode = ModeHelper.isPureMode();

        // The top activity is treated as the welcome screen; if it is null, run does nothing.
        BaseAct welcomeAct = (WelcomeAct) ActivityStack.getInstance().getTopAct();
        if(welcomeAct!=null){
            // The layout must be set first, because every findViewById below looks up views that
            // act_welcome provides.
            welcomeAct.getAct().setContentView(R.layout.act_welcome);
            // Screen height is kept here to size the notice's bottom margin later.
            int h = BaseActivityHelper.getScreenHeight(welcomeAct.getAct());
            boolean appIsPortrait = BaseActivityHelper.isPortrait(welcomeAct.getAct());
            RelativeLayout relativeLayout = (RelativeLayout) welcomeAct.getAct().findViewById(R.id.welcome);

            int drawableStartId = -1;
            boolean overseasChannel = false;
            // A channel whose name contains "google" or "foreign" counts as overseas and gets the
            // centered welcome drawables.
            if(UserApp.curApp().getAppChannel().contains("google") || UserApp.curApp().getAppChannel().contains("foreign")){
                overseasChannel = true;
            }
            // There are four choices: portrait uses drawable_welcome_center or drawable_welcome,
            // and landscape uses the variants ending in 2; the overseas flag selects the center
            // ones.
            if(appIsPortrait){
                if(overseasChannel){
                    drawableStartId = R.drawable.drawable_welcome_center;
                }else{
                    drawableStartId = R.drawable.drawable_welcome;
                }
            }else{
                if(overseasChannel){
                    drawableStartId = R.drawable.drawable_welcome_center2;
                }else{
                    drawableStartId = R.drawable.drawable_welcome2;
                }
            }
            Drawable drawable = welcomeAct.getAct().getResources().getDrawable(drawableStartId);
            if(isPureMode) {
                //简洁模式时，获取背景颜色进行切换
                boolean pureModeConfig = ConfigHelper.getBoolean("PureMode", false);
                int channelId = ChannelHelper.getInstance().getChannelId();
                LogUtils.d(TAG, "pureMode:" + pureModeConfig + ",channelId:" + channelId);
                if(pureModeConfig) {
                    // A negative channel id falls back to the first color in the list.
                    if(channelId < 0) {
                        channelId = 0;
                    }
                    String bgColor = ConfigHelper.getString("PureBgColor", "");
                    LogUtils.d(TAG, "bgColor:" + bgColor);
                    // PureBgColor holds colors separated by colons, and the channel id indexes
                    // into them. For "#FFFFFF:#000000", id 1 gives "#000000", while id 5 is out of
                    // range and falls back to index 0.
                    String[] colorArray = bgColor.split(":");
                    String resultColor = colorArray[channelId >= colorArray.length ? 0 : channelId];
                    LogUtils.d("resultColor:" + resultColor);

                    // The welcome drawable is cast to a LayerDrawable here. The layer whose id
                    // resolves from the name "bg" is swapped for a solid ColorDrawable of the
                    // chosen color, and this layered drawable replaces the one loaded above.
                    LayerDrawable layerDrawable = (LayerDrawable)welcomeAct.getAct().getResources().getDrawable(drawableStartId);
                    int color = Color.parseColor(resultColor);
                    ColorDrawable colorDrawable = new ColorDrawable(color);
                    int id = CtUrlHelper.getIdByName("id", "bg");
                    layerDrawable.setDrawableByLayerId(id, colorDrawable);
                    drawable = layerDrawable;

                }

            }
            // setBackground is available from API 16; older devices use setBackgroundDrawable
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                relativeLayout.setBackground(drawable);
            } else {
                relativeLayout.setBackgroundDrawable(drawable);
            }
            
            String channelUrl = "res://drawable/cl_" + UserApp.curApp().getUmengChannel().toLowerCase();
            int channelResId = CtUrlHelper.getAndroidResourceIdOfURL(channelUrl);
            ImageView imgChannel = (ImageView) welcomeAct.getAct().findViewById(R.id.img_channel);
            if(channelResId > 0){
                imgChannel.setImageResource(channelResId);
                imgChannel.setVisibility(View.VISIBLE);
            } else {
                imgChannel.setVisibility(View.GONE);
            }
            
            TextView tx_beian = (TextView) welcomeAct.getAct().findViewById(R.id.tx_beian);
            int showBeian = ConfigHelper.getInt("AppLocation", 0);
            // The notice shows only when AppLocation is 0, pure mode is off and HiddenYouxiBeian
            // is false. Otherwise it becomes INVISIBLE, which still keeps its space in the layout.
            if (0 == showBeian && !isPureMode && !ConfigHelper.getBoolean("HiddenYouxiBeian", false)) {
                tx_beian.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams txParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                txParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
                txParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,RelativeLayout.TRUE);
                // The bottom margin is a share of screen height: 1920 px in portrait gives 384 px,
                // and 1080 px in landscape gives 194 px (0.18 × 1080 = 194.4, truncated by the int
                // cast).
                if(appIsPortrait){
                    txParams.bottomMargin = (int)(h * 0.2f);
                }else{
                    txParams.bottomMargin = (int)(h * 0.18f);
                }
                tx_beian.setLayoutParams(txParams);
                //要根据手机分辨率，将像素dp转为sp
                tx_beian.setTextSize(CommonUtil.px2sp(welcomeAct.getAct(), CommonUtil.dip2px(welcomeAct.getAct(), 10f)));
                tx_beian.setText(welcomeAct.getResources().getString(R.string.fangchengmi));
                //获取个性化内容
                String extraTip = ExtraInfoHelper.getExtraTip(welcomeAct.getAct());
                // Each extra line is appended after a newline, so the base notice text always
                // stays first.
                if(!TextUtils.isEmpty(extraTip)) {
                    tx_beian.setText(tx_beian.getText().toString() + "\n"+extraTip);
                }

                String txt = getShiLingTiShi(appIsPortrait);
                if(!TextUtils.isEmpty(txt)) {
                    tx_beian.setText(tx_beian.getText().toString() + "\n"+txt);
                }
            } else {
                tx_beian.setVisibility(View.INVISIBLE);
            }
            // The callback only logs the notch height; nothing in the layout uses it.
            SafeAreaHelper.getInstance(welcomeAct.getAct()).getNotchHeight(welcomeAct.getAct(), new SafeAreaCallback() {
                @Override
                public void onComplete(int notchHeight) {
                    UserApp.LogD(TAG, "WelcomeAct获取刘海屏高度：" + notchHeight);
                }
            });
        }

    }

    private String getShiLingTiShi(boolean isPortrait) {
        String txt = "";
        return txt;
    }

}
