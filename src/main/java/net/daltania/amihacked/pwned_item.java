/*
 * An activity that only shows the same layout used for each breach row in the list.
 */
package net.daltania.amihacked;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class pwned_item extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwned_item);
    }
}
