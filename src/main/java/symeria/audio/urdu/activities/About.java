/*
 * Fills the about screen: the version line is read from the package manager for this app, and the
 * Facebook button calls Util.openFacebook.
 */
package symeria.audio.urdu.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import symeria.audio.urdu.R;
import symeria.audio.urdu.util.Util;

/**
 * About screen: the app's name and installed version, and a button to its Facebook page.
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        TextView version = (TextView) findViewById(R.id.about_version);
        try {
            // versionName comes from the installed package, so it follows the build.
            version.setText("Version " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the lookup fails, the text keeps whatever the layout set.
            e.printStackTrace();
        }

        findViewById(R.id.about_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.openFacebook(About.this);
            }
        });
    }
}
