/*
 * Shows a form for a mobile number and a password and posts both to /api/User/login through
 * TMAppAjaxModelImpl.post. A reply with code 200 has its data object saved as the user, which
 * later requests send as uid and token headers. Any other code shows the server's msg. The screen
 * closes only after a successful login.
 */
package com.pelnelix.ventures.usercenter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.yszzsxobsq.R;
import com.pelnelix.ventures.yszzsxobsq.server.impl.TMAppAjaxModelImpl;

/**
 * The login screen: the user the server returns is stored in TMSharedPUtil.
 */
public class UserCenterActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_center);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        JsonObject param = new JsonObject();
        // The mobile number is trimmed, but the password is sent exactly as typed.
        param.addProperty("mobile", ((EditText) findViewById(R.id.et_mobile)).getText().toString().trim());
        param.addProperty("password", ((EditText) findViewById(R.id.et_password)).getText().toString());
        TMAppAjaxModelImpl.post(this, "/api/User/login", param.toString(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String s) {
                JsonObject json = new Gson().fromJson(s, JsonObject.class);
                // The reply must carry a numeric code, and msg is read only when that code is not
                // 200.
                if (json.get("code").getAsInt() == 200) {
                    // data is stored as JSON text; getTMUser parses it back into an object, and
                    // userHeaders reads uid and token from it.
                    TMSharedPUtil.saveTMUser(UserCenterActivity.this, json.get("data").toString());
                    Toast.makeText(UserCenterActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(UserCenterActivity.this, json.get("msg").getAsString(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                // Both network failures and non-2xx HTTP statuses end up here, because post sends
                // both to onError.
                Toast.makeText(UserCenterActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
