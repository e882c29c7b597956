package com.lansano.thecinemadosti.marshmallowpermissions;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base class for screens that may ask for runtime permissions. The screens built on it ask for
 * none, so it adds nothing to AppCompatActivity.
 */
public class ActivityManagePermission extends AppCompatActivity {
}
