/*
 * Shows the privacy notice before first use: agreeing saves the "agreeed" flag, sends the
 * "SplashAgreement" local broadcast that SplashActivity waits for, and closes this screen to
 * reveal the splash beneath; disagreeing calls MyApplication.appExit.
 */
package com.valsavik.cleaner.splash;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.valsavik.cleaner.MyApplication;
import com.valsavik.cleaner.R;
import com.valsavik.cleaner.pricay.PrivacyPresenter;
import com.valsavik.cleaner.util.ABImmersiveUtils;
import com.valsavik.cleaner.util.storebox.StoreBox;

public class SplashAgreementActivity extends AppCompatActivity
{
    private TextView tvAgreement;

    private TextView btn_disagree;

    private TextView btn_agree;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splashagreement_layout);
        ABImmersiveUtils.immersive(this);
        ABImmersiveUtils.darkMode(this, false);
        initView();
        initData();
    }
    
    private void initView()
    {
        tvAgreement = this.findViewById(R.id.content1);
        btn_disagree = this.findViewById(R.id.btn_disagree);
        btn_agree = this.findViewById(R.id.btn_agree);
    }
    
    private void initData()
    {
        PrivacyPresenter.setAgreementLink(this,tvAgreement,
                "尊敬的用户，感谢您使用手机安全清理大师！我们非常重视您个人信息和隐私保护，" +
                        "请在使用前请您务必审阅《用户协议》和《隐私政策说明》里的所有条款，" +
                        "我们会在协议允许的范围内，合理使用您的信息，因功能需要，我们需要获取您以下权限：");
    
        // Disagreeing saves nothing, so the agreement screen returns on the next launch.
        btn_disagree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MyApplication.appExit();
            }
        });
    
        btn_agree.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Saved before the broadcast so that later launches skip this screen; the key must
                // match SplashActivity's spelling exactly.
                StoreBox.getInstance().save("agreeed",true);
                Intent intent = new Intent("SplashAgreement");
                LocalBroadcastManager.getInstance(SplashAgreementActivity.this).sendBroadcast(intent);
                // Finishing uncovers SplashActivity, whose receiver runs initData on the
                // broadcast.
                finish();
            }
        });
    }
}
