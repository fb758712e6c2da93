/*
 * Hosts every screen of the app in one container, swapping fragments as the screens report button
 * presses through OnSelectedButtonListener, and places full-screen ads between screen changes. A
 * screen change goes through showADS or showGoogleADS. These store the target name in
 * mNextFragment and then either switch at once or show an ad whose close callback performs the
 * switch. countADS spaces those ads out. mCountShowRaiting and mVideoAD1 are kept in
 * SharedPreferences to time the rating prompt and to remember whether the second game mode is
 * still locked behind a video ad. Button presses also play short sounds from a SoundPool built in
 * onCreate.
 */
package com.dalvabex.liedetectorimitation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.appache.appacheads.AdsDialog;
import com.appache.appacheads.AdsIcon;
import com.appache.appacheads.AppAcheAdsListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.unity3d.ads.UnityAds;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements OnSelectedButtonListener {

    /**
     * Stream volume read once in initializeSoundEffects and used for both channels of every sound
     * played.
     */
    public int volume;
    public SoundPool soundPool;
    /**
     * Maps the HIT, YES and NO constants to the ids returned by SoundPool.load.
     */
    public Map<Integer, Integer> soundMap;
    public static final int HIT_SOUND_ID = 1;
    public static final int YES_SOUND_ID = 2;
    public static final int NO_SOUND_ID = 3;

    public static final String APP_PREFERENCES = "mysettings";
    private SharedPreferences mSettings;
    /**
     * Screen changes since the last rating prompt; -1 once the user has answered the prompt, which
     * stops both the counting and the automatic prompt.
     */
    private int mCountShowRaiting;
    /**
     * True while the second game mode is locked; cleared and saved once a Unity video ad is shown.
     */
    private boolean mVideoAD1;

    /**
     * Target screen, kept until fragmentTransaction runs, which may be later, from an ad's close
     * callback.
     */
    private String mNextFragment;
    private InterstitialAd mInterstitialAd;
    private boolean isGoogleAds = true;
    /**
     * Its parity picks which ad network showADS tries first; it only advances when the preferred
     * network shows an ad.
     */
    int ads = 1;
    /**
     * Screen changes and button presses since the last ad; an ad is only considered while it is
     * above 1, and showing one resets it to 0.
     */
    int countADS = 1;
    /**
     * Set once RECORD_AUDIO is granted; the start button only moves on while it is true.
     */
    boolean isPermission = false;
    final int MY_PERMISSIONS_REQUEST = 10;
    static AdsIcon appacheIcon;
    static Bitmap iconImage;
    AdsDialog appacheADS;

    //*****************************************************************
    // Установка ContentView
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies to every view created
        // afterwards.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        // Установка ContentView
        setContentView(R.layout.activity_main);

// Google AdMob ADS
        MobileAds.initialize(getApplicationContext(), getString(R.string.AdMob_banner_bottom));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();
        mAdView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.AdMob_banner_full));
        // After an interstitial closes, the next one is requested and the screen change it held
        // back is carried out.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
                fragmentTransaction();
            }
        });
        requestNewInterstitial();

        appacheADS = new AdsDialog();
        // Same contract for the other network: only closing matters, since whether an ad is loaded
        // is checked later through isLoaded.
        appacheADS.setListener(new AppAcheAdsListener() {
            @Override
            public void onAdLoaded() {
            }

            @Override
            public void onFailed() {
            }

            @Override
            public void onAdClosed() {
                requestNewAppacheADS();
                fragmentTransaction();
            }
        });
        requestNewAppacheADS();

// Unity Ads
        UnityAds.initialize(this, getString(R.string.Unity_ID), null);

// Раз в сколько показов  просим о рейтинге
        mSettings = getSharedPreferences(APP_PREFERENCES, Context.MODE_PRIVATE);
        // Both values persist across launches; the defaults mean a first run starts counting from
        // 0 with the second game mode locked.
        mCountShowRaiting = mSettings.getInt("mCountShowRaiting", 0);
        mVideoAD1 = mSettings.getBoolean("mVideoAD1", true);

// Инициализация звуков
        initializeSoundEffects(this);

// AppacheIcon
        appacheIcon = new AdsIcon();
        appacheIcon.LoadAd("YOUR_APPACHE_APP_ID", getApplicationContext());


// Создание менеджера Fragment
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Объект создания транзакции
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Создание экземпляра Fragment
        StartFragment startFragment = new StartFragment();
// Добавление StartFragment
        // A recreated activity gets its screens back from the saved state.
        if (savedInstanceState == null)
            fragmentTransaction.add(R.id.layout, startFragment, "start_fragment");
        // делаем доступными изменения
        fragmentTransaction.commit();
        // Asks for RECORD_AUDIO at launch; the answer only sets isPermission and does not open a
        // screen.
        CheckPermissionsAndStart();
    }

    private void requestNewAppacheADS() {
        appacheADS.LoadAd("YOUR_APPACHE_APP_ID", getApplicationContext());
    }

// Метод для показа рекламы
    public void showADS(String nextFragment) {
        // The change is first counted for the rating prompt, then an ad is decided on. With
        // countADS at 1, the first call switches at once and moves it to 2; the next call tries an
        // ad and resets it to 0, so without other presses every third change gets an ad.
        mNextFragment = nextFragment;
        // A negative count means the rating prompt was answered, so the count is left alone.
        if (mCountShowRaiting >= 0) {
            mCountShowRaiting += 1;
            SharedPreferences.Editor e = mSettings.edit();
            e.putInt("mCountShowRaiting", mCountShowRaiting);
            e.apply();
        }
        if (countADS > 1) {
            // An even value tries AdMob first and falls back to the other network; an odd value
            // does the reverse. Only the preferred network advances ads, so after a fallback the
            // same order is tried next time.
            if (ads % 2 == 0){
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                    ads += 1;
                } else if (appacheADS.isLoaded()){
                    appacheADS.show(getSupportFragmentManager(), "tag");
                } else fragmentTransaction();
            } else {
                if (appacheADS.isLoaded()) {
                    appacheADS.show(getSupportFragmentManager(), "tag");
                    ads += 1;
                } else if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else fragmentTransaction();
            }
            // Reset even when neither network had an ad and the switch happened at once.
            countADS = 0;
        }
        else {
            fragmentTransaction();
            countADS += 1;
        }
    }

    /**
     * AdMob-only variant: when no interstitial is loaded the switch happens at once and countADS
     * still grows, so the next call tries again.
     */
    public void showGoogleADS(String nextFragment) {
        mNextFragment = nextFragment;
        if (mCountShowRaiting >= 0) {
            mCountShowRaiting += 1;
            SharedPreferences.Editor e = mSettings.edit();
            e.putInt("mCountShowRaiting", mCountShowRaiting);
            e.apply();
        }
        if (mInterstitialAd.isLoaded() && countADS > 1) {
            mInterstitialAd.show();
            countADS = 0;
        }
        else {
            fragmentTransaction();
            countADS += 1;
        }
    }
//*****************************************************************
    // транзакция фрагмента
    private void fragmentTransaction(){
        // Builds the switch named by mNextFragment; a name that matches no case commits an empty
        // transaction. The selection and game screens go on the back stack, and the start screen
        // does not.
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Объект создания транзакции
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        switch (mNextFragment) {
            case "startFragment":
                StartFragment startFragment = new StartFragment();
                fragmentTransaction.replace(R.id.layout, startFragment, "startFragment");
                break;
            case "selectedFragment":
                SelectedFragment selectedFragment = new SelectedFragment();
                selectedFragment.setLock(mVideoAD1);
                fragmentTransaction.replace(R.id.layout, selectedFragment, "selected_fragment");
                fragmentTransaction.addToBackStack(null);
                break;
            case "gameFragment":
                // With the count saved as 3, the next showGoogleADS call raises it to 4, passes
                // this check, resets it to 0 and adds the rating prompt on top of the new game
                // screen in the same transaction.
                if (mCountShowRaiting > 3) {
                    mCountShowRaiting = 0;
                    SharedPreferences.Editor e = mSettings.edit();
                    e.putInt("mCountShowRaiting", mCountShowRaiting);
                    e.apply();
                    DialogRaitingFragment dialogRaitingFragment = new DialogRaitingFragment();
                    fragmentTransaction.add(R.id.dialogLayout, dialogRaitingFragment, "dialog_RaitingFragment");
                }
                CameraFragment1 cameraFragment1 = new CameraFragment1();
                fragmentTransaction.replace(R.id.layout, cameraFragment1, "game_Fragment");   /* замена Фрагмента*/
                fragmentTransaction.addToBackStack(null);
                break;
            case "gameFragment2":
                // Same rating prompt check as for the first game mode.
                if (mCountShowRaiting > 3) {
                    mCountShowRaiting = 0;
                    SharedPreferences.Editor e = mSettings.edit();
                    e.putInt("mCountShowRaiting", mCountShowRaiting);
                    e.apply();
                    DialogRaitingFragment dialogRaitingFragment = new DialogRaitingFragment();
                    fragmentTransaction.add(R.id.dialogLayout, dialogRaitingFragment, "dialog_RaitingFragment");
                }
                CameraFragment2 cameraFragment2 = new CameraFragment2();
                fragmentTransaction.replace(R.id.layout, cameraFragment2, "game_Fragment");   /* замена Фрагмента*/
                fragmentTransaction.addToBackStack(null);
                break;
        }
        // делаем доступными изменения
        fragmentTransaction.commitAllowingStateLoss();
    }

//*****************************************************************
    // Проверка прав
    public void CheckPermissionsAndStart() {
        // If the permission is already granted, only the flag is set; otherwise the system dialog
        // opens and onRequestPermissionsResult receives the answer under MY_PERMISSIONS_REQUEST.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.RECORD_AUDIO},
                    MY_PERMISSIONS_REQUEST);
        } else isPermission = true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // A denial leaves isPermission false, so the next start press asks again.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    isPermission = true;
                break;
        }
    }
//*****************************************************************
    // Методы запроса на показ Interstitial AdMob
    private void requestNewInterstitial() {
        // Each load uses a new request; the emulator and the device id from resources receive test
        // ads.
        AdRequest adRequestI = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice(getString(R.string.ID_DEVICE))
                .build();

        mInterstitialAd.loadAd(adRequestI);
    }
//*****************************************************************
    // Метод инициализации звуков
    private void initializeSoundEffects(Context context) {
        // создаём SoundPool с тремя потоками
        soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
        // получаем системную службу аудио
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Определение громкости звуковой карты
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Загрузка звуков и сохранение ID звуков
        soundMap = new HashMap<>();
        soundMap.put(HIT_SOUND_ID, soundPool.load(context, R.raw.hit, 1));
        soundMap.put(YES_SOUND_ID, soundPool.load(context, R.raw.yes, 1));
        soundMap.put(NO_SOUND_ID, soundPool.load(context, R.raw.no, 1));
    }
//*****************************************************************
    // Метод проигрывания звуков
    private void playSound() {

        if (soundPool != null) { // Проигрывание звуков
            soundPool.play(HIT_SOUND_ID, volume, volume, 1, 0, 1f);
        }
    }

//*****************************************************************
    // Обработка StartFragment
    // зависимая строгость интерфейса от контейнера Activity
    @Override
    public void onStartFragmentSelected(int buttonIndex) {
// Звук нажатия
        playSound();

        // 1 starts the app flow (only with the microphone permission), 2 opens the developer's
        // store page, 3 opens the rating prompt on demand and 5 shows the icon ad when it is
        // loaded; any other index only plays the sound.
        switch (buttonIndex) {
            case 1:
                if (isPermission){
                    showGoogleADS("selectedFragment");
                } else
                    CheckPermissionsAndStart();
               break;
            case 2:
                // Leaving for the store or opening the prompt counts toward the next ad, since
                // countADS grows here without a screen change.
                countADS +=1;
                Intent marketIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
                startActivity(marketIntent);
                break;
            case 3:
                    countADS +=1;
                    FragmentManager fragmentManager = getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    DialogRaitingFragment dialogRaitingFragment = new DialogRaitingFragment();
                    // Added over the current screen in dialogLayout; onDialogRatingSelected
                    // removes it by this tag.
                    fragmentTransaction.add(R.id.dialogLayout, dialogRaitingFragment, "dialog_RaitingFragment");   //добавление Фрагмента
                    fragmentTransaction.commit();
                break;
            case 5:
                if (appacheIcon.isLoaded())
                    appacheIcon.show(getSupportFragmentManager(), "tag");
        }
    }
//*****************************************************************
    // Обработка SelectedFragment
    @Override
    public void onSelectedFragment(int buttonIndex) {
// Звук нажатия
        playSound();
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Объект создания транзакции
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // 0 goes back, 1 enters the first game mode, and 2 enters the second one or, while it is
        // locked, first offers the video ad dialog.
        switch (buttonIndex) {
            case 0:
                onBackPressed();
                break;
            case 1:
// загрузка Фрагмента
                showGoogleADS("gameFragment");
                break;
            case 2:
                if (mVideoAD1){
                    countADS +=1;
                    DialogFragment dialogFragment = new DialogFragment();
                    fragmentTransaction.add(R.id.dialogLayout, dialogFragment, "dialog_fragment");   //добавление Фрагмента
                    fragmentTransaction.commit();
                } else
                    showGoogleADS("gameFragment2");
                break;
        }
    }
//*****************************************************************
    //Обработка CameraFragment1
    @Override
    public void onGameFragment(int buttonIndex) {
        // Звук нажатия
        playSound();
        // Every game button press counts toward the next ad.
        countADS +=1;
        switch (buttonIndex) {
            case 0:
                onBackPressed();
                break;
            case 1:
                // Проигрывание звуков
                if (soundPool != null) {
                    soundPool.play(YES_SOUND_ID, volume, volume, 1, 0, 1f);
                }
                break;
            case 2:
                // Проигрывание звуков
                if (soundPool != null) {
                    soundPool.play(NO_SOUND_ID, volume, volume, 1, 0, 1f);
                }
                break;
        }
    }
//*****************************************************************
    //Обработка DialogFragment
    @Override
    public void onDialogSelected(int buttonIndex) {
        // Звук нажатия
        playSound();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // 1 closes the video offer; 2 shows a Unity video when one is ready and unlocks the second
        // game mode straight after starting it, without waiting for the video to end.
        switch (buttonIndex) {
            case 1:
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                fragmentTransaction.commit();
                break;
            case 2:
                if (UnityAds.isInitialized() & UnityAds.isReady()) {
                    UnityAds.show(this);
                    mVideoAD1 = false;
                    SharedPreferences.Editor e = mSettings.edit();
                    e.putBoolean("mVideoAD1", mVideoAD1);
                    e.apply();
                    // The selection screen must still be present under selected_fragment, because
                    // the offer is only opened from it.
                    SelectedFragment selectedFragment = (SelectedFragment)
                            fragmentManager.findFragmentByTag("selected_fragment");
                    selectedFragment.setLock(mVideoAD1);
                    fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_fragment"));
                    fragmentTransaction.commit();
                }
                else
                    Toast.makeText(this, getString(R.string.wait), Toast.LENGTH_SHORT).show();
                break;

        }
    }
    @Override
    public void onEndClickButton(int buttonIndex)
    {
    }
//*****************************************************************
    //Обработка DialogRaitingFragment
    @Override
    public void onDialogRatingSelected(int buttonIndex) {
        // Звук нажатия
        playSound();

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 1 (stop asking) and 2 (rate now) set the count to -1 and save it, which ends the
        // automatic prompts; 2 also opens this app's store page, built from getPackageName. Any
        // other index, such as the -1 that DialogRaitingFragment sends, only plays the sound.
        switch (buttonIndex) {
            case 1:
                mCountShowRaiting = -1;
                SharedPreferences.Editor e1 = mSettings.edit();
                e1.putInt("mCountShowRaiting", mCountShowRaiting);
                e1.apply();
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_RaitingFragment"));
                fragmentTransaction.commit();
                break;
            case 2:
                Intent marketIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                startActivity(marketIntent);
                mCountShowRaiting = -1;
                SharedPreferences.Editor e = mSettings.edit();
                e.putInt("mCountShowRaiting", mCountShowRaiting);
                e.apply();
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_RaitingFragment"));
                fragmentTransaction.commit();
                break;
            case 3:
                // REMIND only closes the prompt; the count goes on, so it can come again.
                fragmentTransaction.remove(fragmentManager.findFragmentByTag("dialog_RaitingFragment"));
                fragmentTransaction.commit();
                break;
        }
    }
//*****************************************************************
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the loaded sounds once the activity is destroyed.
        soundPool.release();
    }

    @Override
    public void onBackPressed() {
        // Handles Back in order: a visible video offer is closed; the selection screen returns to
        // the start screen through showADS; a visible fragment tagged camera_fragment returns to
        // the selection screen the same way; otherwise the default behaviour runs.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        DialogFragment dialogFragment = (DialogFragment)
              fragmentManager.findFragmentByTag("dialog_fragment");
        // A back press that removes a visible video offer does nothing more.
        if (dialogFragment != null
                && dialogFragment.isVisible())
        {
            fragmentTransaction.remove(dialogFragment);
            fragmentTransaction.commit();
            return;
        }

        SelectedFragment selectedFragment = (SelectedFragment) fragmentManager.
                findFragmentByTag("selected_fragment");
        if (selectedFragment != null
                && selectedFragment.isVisible()) {
            showADS("startFragment");
        } else {
            CameraFragment1 cameraFragment1 = (CameraFragment1) fragmentManager.
                    findFragmentByTag("camera_fragment");
            if (cameraFragment1 != null && cameraFragment1.isVisible())
            {
                showADS("selectedFragment");

            } else {
                CameraFragment2 cameraFragment2 = (CameraFragment2) fragmentManager.
                        findFragmentByTag("camera_fragment");
                if (cameraFragment2 != null && cameraFragment2.isVisible()) {
                    showADS("selectedFragment");
                }
                else super.onBackPressed();
            }
        }
    }

}
