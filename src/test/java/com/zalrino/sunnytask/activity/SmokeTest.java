package com.zalrino.sunnytask.activity;

import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import com.zalrino.sunnytask.AppTest;
import com.zalrino.sunnytasktea.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class SmokeTest extends AppTest {
    @Test
    public void loginByUserName() {
        S_LoginActivity a = start(S_LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), S_LoginActivity.class));
        ((EditText) a.findViewById(R.id.et_account)).setText("teacher1");
        ((EditText) a.findViewById(R.id.et_password)).setText("abc123");
        click(a, R.id.btn_login);
        waitFor(() -> a.isFinishing());
        Intent next = nextStarted(a);
        assertEquals(S_MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
