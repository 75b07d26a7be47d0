/*
 * Lets the user choose between default translation servers (mode "0") and their own text and voice
 * translation server addresses (mode "1"). onCreate restores the saved mode and addresses from the
 * ACache keys anInt, wzfy and yyfy, and the radio-group listener keeps the anInt field in step
 * with the selection while switching both address fields between a locked default label and
 * editable blanks. Pressing OK checks that both fields are non-blank, stores the choice, calls
 * ConstantNet.refresh and then relaunches the app's launch activity.
 */
package com.calnofen.trans.main;

import DataBase.ACache;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.draleria.Content;

public class SetNetwork extends BaseActivity implements View.OnClickListener {
    private ACache aCache;
    private RadioGroup radioGroup;
    private RadioButton gwip,IP4,IP6;
    private TextView groupTxt;
    private EditText wzfy,yyfy;
    private Button ok;
    private ChatEntity chatEntity=new ChatEntity();
    /**
     * In default mode, OK writes the fixed addresses onto this Content instance rather than into
     * the cache.
     */
    private Content content= new Content();
    /**
     * "0" means default servers and "1" means custom ones; it changes only through the radio-group
     * listener, which onCreate triggers when it restores mode "1" by checking IP4.
     */
    private String anInt="0";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setnetworks);
        aCache= ACache.get(this);

        // Colour applied to the default-server label text when the fields are locked.
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.view);
            initView();
        String savedAnInt= aCache.getAsString("anInt");
        String yyfy1= aCache.getAsString("yyfy");
        String wzfy1= aCache.getAsString("wzfy");
        // A null value means nothing has been saved yet, so the screen starts in default mode.
        if (savedAnInt != null) {
            // Any saved value other than "0" is treated as custom mode.
            if(savedAnInt.equals("0")){
                gwip.setChecked(true);
                groupTxt.setText(getString(R.string.gongwang));
                wzfy.setClickable(false);
                wzfy.setEnabled(false);
                yyfy.setEnabled(false);
                yyfy.setClickable(false);
                wzfy.setText("使用默认服务器");
                yyfy.setText("使用默认服务器");
                wzfy.setTextColor(csl);
                yyfy.setTextColor(csl);
            }else{
                // Checking IP4 fires the group listener, which sets anInt to "1" and blanks both
                // fields.
                IP4.setChecked(true);
                wzfy.setClickable(true);
                wzfy.setEnabled(true);
                yyfy.setEnabled(true);
                yyfy.setClickable(true);
                groupTxt.setText(getString(R.string.siwangIPV4));
                // The saved addresses are set after setChecked so the listener's blanking does not
                // wipe them.
                wzfy.setText(wzfy1);
                yyfy.setText(yyfy1);
            }
        } else {
            gwip.setChecked(true);
            groupTxt.setText(getString(R.string.gongwang));
            wzfy.setClickable(false);
            wzfy.setEnabled(false);
            yyfy.setEnabled(false);
            yyfy.setClickable(false);
            wzfy.setText("使用默认服务器");
            yyfy.setText("使用默认服务器");
            wzfy.setTextColor(csl);
            yyfy.setTextColor(csl);
        }
    }
    private void initView() {
        radioGroup= (RadioGroup) findViewById(R.id.radio);
        gwip= (RadioButton) findViewById(R.id.radiogw);
        IP4= (RadioButton) findViewById(R.id.radioipv4);
        groupTxt= (TextView) findViewById(R.id.fuqsz);
        wzfy= (EditText) findViewById(R.id.wzfyurl);
        yyfy= (EditText) findViewById(R.id.yyfy);
        ok= (Button) findViewById(R.id.ok);
        // A separate local is needed because the listener below captures it and it must be
        // effectively final.
        ColorStateList csl = getBaseContext().getResources().getColorStateList(R.color.view);
        ok.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId==gwip.getId()){
                    anInt="0";
                    groupTxt.setText(getString(R.string.gongwang));
                    wzfy.setClickable(false);
                    wzfy.setEnabled(false);
                    yyfy.setEnabled(false);
                    yyfy.setClickable(false);
                    wzfy.setText("使用默认服务器");
                    yyfy.setText("使用默认服务器");
                    wzfy.setTextColor(csl);
                    yyfy.setTextColor(csl);

                }else{
                    anInt="1";
                    wzfy.setClickable(true);
                    wzfy.setEnabled(true);
                    yyfy.setEnabled(true);
                    yyfy.setClickable(true);
                    groupTxt.setText(getString(R.string.siwangIPV4));
                    // Blanking the fields keeps the default label from being saved as a custom
                    // address unless the user types something.
                    wzfy.setText("");
                    yyfy.setText("");
                }
            }
        });
    }

    /**
     * In default mode both fields hold the default label, so the check always passes there.
     */
    private boolean isChick() {
        boolean b=true;
     if (TextUtils.isEmpty(wzfy.getText().toString().trim())){
         Toast.makeText(this,"文字翻译服务器为空！",Toast.LENGTH_SHORT).show();
         b=false;
     }
        if(b&& TextUtils.isEmpty(yyfy.getText().toString().trim())){
            Toast.makeText(this,"语音翻译服务器为空！",Toast.LENGTH_SHORT).show();
            b=false;
        }
        return b;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ok:
                if (isChick()){
                    // In default mode the cached yyfy and wzfy values are left as they were and
                    // are shown again if custom mode is restored later.
                    if(anInt.equals("0")){
                        content.setYyFy("http://203.0.113.10:8080");
                        content.setWzFy("http://api.hcicloud.com:8888");
                    }else{
                        aCache.put("yyfy",yyfy.getText().toString());
                        aCache.put("wzfy",wzfy.getText().toString());
                    }
                    // The mode is stored in both branches so the next visit restores the same
                    // selection.
                    aCache.put("anInt",anInt);
                    // Called after the cache writes above, then the app is relaunched.
                    ConstantNet.refresh(this);
                    chongqi();
                }
                break;
        }
    }
    /**
     * Restarts at the app's launch activity; FLAG_ACTIVITY_CLEAR_TOP clears the activities above
     * it if it is already in the task.
     */
    public void chongqi(){
        Intent LaunchIntent = getPackageManager()
                .getLaunchIntentForPackage(getApplication().getPackageName());
        LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(LaunchIntent);
    }
}
