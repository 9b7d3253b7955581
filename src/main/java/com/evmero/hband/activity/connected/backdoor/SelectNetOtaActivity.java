/*
 * An empty activity with only AppCompatActivity's default behavior.
 */
package com.evmero.hband.activity.connected.backdoor;

import androidx.appcompat.app.AppCompatActivity;

public class SelectNetOtaActivity extends AppCompatActivity {

}
