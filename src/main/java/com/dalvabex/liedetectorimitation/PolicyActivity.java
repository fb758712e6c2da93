/*
 * Gates the app behind a privacy policy screen. If the acceptance flag is already stored, it
 * forwards to SplashActivity at once. Otherwise it shows the library's policy fragment and
 * forwards once OnAccept fires. Each route to SplashActivity finishes this activity, so Back does
 * not return here.
 */
package com.dalvabex.liedetectorimitation;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.appache.privacypolicylibrary.OnPrivacy;
import com.appache.privacypolicylibrary.PrivacyPoliceFragment;

public class PolicyActivity extends AppCompatActivity implements OnPrivacy {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);

        // Создание менеджера Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Объект создания транзакции
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Создание экземпляра Fragment
        PrivacyPoliceFragment policyFragment = new PrivacyPoliceFragment();

        // getPreferences reads a preferences file private to this activity, so the flag is looked
        // up only there.
        SharedPreferences settings = getPreferences(MODE_PRIVATE);
        boolean isPrivacyPolicyApplied = settings.getBoolean("PrivacyPolitycsApplied", false);

        // The flag defaults to false, so a first run or cleared app data shows the policy.
        if (isPrivacyPolicyApplied) {
            Intent splashIntent = new Intent(this, SplashActivity.class);
            startActivity(splashIntent);
            finish();
        } else {
            // The accept listener is set before the fragment is added, so OnAccept can reach
            // ToSplash. replace drops the copy that a recreated activity restores without it.
            policyFragment.initializeOnAcceptListener(this);
            fragmentTransaction.replace(R.id.policy_id, policyFragment, "policy_fragment");
            fragmentTransaction.commit();
        }
    }

    /**
     * Reached from OnAccept once the user accepts the policy in the fragment.
     */
    public void ToSplash() {
        Intent splashIntent = new Intent(this, SplashActivity.class);
        startActivity(splashIntent);
        finish();
    }

    @Override
    public void OnAccept() {
        ToSplash();
    }
}
