/*
 * Opens the permissions screen from the home screen and walks five buttons, paired by index with
 * five runtime permissions. Each button must start with the red background, request exactly its
 * permission when tapped, and turn green once a granted result reaches the activity. The two
 * arrays must keep the same length and order, since index i ties a button to its permission.
 */
package com.acme.rms.Permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.acme.rms.Menu.MainActivity;
import com.acme.rms.R;
import com.acme.rms.Ui;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionContactTest {

    @Test
    public void eachButtonAsksForItsPermissionAndTurnsGreenOnceGranted() {
        MainActivity main = Ui.home();
        Ui.click(main.getWindow().getDecorView(), R.id.btn_home_permissions);
        View root = main.findViewById(R.id.fragment_container);
        int red = ContextCompat.getColor(main, R.color.colorPrimaryDark);
        int green = ContextCompat.getColor(main, R.color.colorCircleGreen);
        int[] buttons = {R.id.READ_CONTACTS, R.id.READ_PHONE_STATE, R.id.READ_PHONE_NUMBERS, R.id.WRITE_EXTERNAL_STORAGE, R.id.CAMERA};
        String[] permissions = {Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_PHONE_NUMBERS, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        for (int i = 0; i < buttons.length; i++) {
            View button = root.findViewById(buttons[i]);
            // The background is cast to ColorDrawable, so the screen must set a plain colour. The
            // permission name serves as the failure message.
            assertEquals(permissions[i], red, ((ColorDrawable) button.getBackground()).getColor());
            Ui.click(root, buttons[i]);
            ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
            assertEquals(permissions[i], request.requestedPermissions[0]);
            // The user allows it: the system grants it and hands the result to the activity.
            shadowOf(main.getApplication()).grantPermissions(permissions[i]);
            // The request code and a granted result are handed to the activity directly. Granting
            // on the application first means a recheck of the permission also finds it held.
            main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
            assertEquals(permissions[i], green, ((ColorDrawable) button.getBackground()).getColor());
        }
    }
}
