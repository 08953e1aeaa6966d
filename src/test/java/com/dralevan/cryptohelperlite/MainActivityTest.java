package com.dralevan.cryptohelperlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String MESSAGE = "A message of forty-four characters, ünïcode.";

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ClipboardManager clipboard;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void press(int panel, String label) {
        ArrayList<View> found = new ArrayList<>();
        activity.findViewById(panel).findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
    }

    private void type(int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private String encryptAndDecrypt(String message) {
        type(R.id.input, message);
        type(R.id.key, "secret");
        press(R.id.mainv, "Encrypt");
        type(R.id.input, text(R.id.out));
        press(R.id.mainv, "Decrypt");
        return text(R.id.out);
    }

    @Test
    public void startUsesSavedThemeShowsEncryptionPanelAndLoadsTheBanner() {
        RuntimeEnvironment.getApplication().getSharedPreferences("com.example.cryptohelper.prefs", Context.MODE_PRIVATE)
                .edit().putBoolean("DarkTheme", true).commit();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(R.style.DarkTheme, activity.getThemeResId());
        assertTrue(((CheckBox) activity.findViewById(R.id.darkmode)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mainv).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.analyzev).getVisibility());
        assertEquals(activity.getString(R.string.appID), MobileAds.appId);
        assertNotNull(((AdView) activity.findViewById(R.id.adView)).request);
    }

    @Test
    public void panelButtonsShowOnePanel() {
        int[] panels = {R.id.mainv, R.id.analyzev, R.id.keygenv};
        int[] buttons = {R.id.textcrypt, R.id.analysis, R.id.keygen};
        for (int shown = 2; shown >= 0; shown--) {
            activity.findViewById(buttons[shown]).performClick();
            for (int p = 0; p < 3; p++) {
                assertEquals(p == shown ? View.VISIBLE : View.INVISIBLE, activity.findViewById(panels[p]).getVisibility());
            }
        }
    }

    @Test
    public void encryptGivesIvAndCipherHexAndWarnsOfAnEmptyKey() {
        type(R.id.input, "hello");
        press(R.id.mainv, "Encrypt");
        assertEquals(activity.getString(R.string.UseCustomKey), ShadowToast.getTextOfLatestToast());
        assertTrue(text(R.id.out), text(R.id.out).matches("[0-9a-f]{16}\\|[0-9a-f]{10}"));
    }

    @Test
    public void decryptGivesTheTextBackAndRefusesInputWithoutBar() {
        assertEquals(MESSAGE, encryptAndDecrypt(MESSAGE));
        type(R.id.input, text(R.id.input) + "0");
        press(R.id.mainv, "Decrypt");
        assertEquals(MESSAGE, text(R.id.out));
        type(R.id.input, "abcdef");
        press(R.id.mainv, "Decrypt");
        assertEquals(activity.getString(R.string.CipherError), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void injectorAddsBytesThatDecryptSkips() {
        activity.findViewById(R.id.injector).performClick();
        type(R.id.input, MESSAGE);
        press(R.id.mainv, "Encrypt");
        String cipher = text(R.id.out);
        assertTrue(cipher, cipher.length() > 17 + 2 * MESSAGE.getBytes().length);
        assertEquals(MESSAGE, encryptAndDecrypt(MESSAGE));
    }

    @Test
    public void aesLayerCheckboxSetsItsFlag() {
        activity.findViewById(R.id.AESlayer).performClick();
        assertTrue(activity.aesLayerEnabled);
    }

    @Test
    public void clearEmptiesTheFields() {
        type(R.id.input, "a");
        type(R.id.key, "b");
        type(R.id.out, "c");
        press(R.id.mainv, "Clear");
        assertEquals("", text(R.id.input) + text(R.id.key) + text(R.id.out));
    }

    @Test
    public void copyPutsOutputOnClipboard() {
        type(R.id.out, "0a|1b");
        press(R.id.mainv, "Copy");
        assertEquals("0a|1b", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals(activity.getString(R.string.clipboard_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pasteFillsInputOrWarnsOfEmptyClipboard() {
        press(R.id.mainv, "Paste");
        assertEquals(activity.getString(R.string.clipboard_paste_error), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        clipboard.setPrimaryClip(ClipData.newRawUri("l", Uri.parse("content://x")));
        press(R.id.mainv, "Paste");
        assertEquals(activity.getString(R.string.clipboard_paste_error), ShadowToast.getTextOfLatestToast());
        clipboard.setPrimaryClip(ClipData.newPlainText("l", "pasted"));
        press(R.id.mainv, "Paste");
        assertEquals("pasted", text(R.id.input));
    }

    @Test
    public void sendOpensChooserWithOutput() {
        type(R.id.out, "0a|1b");
        press(R.id.mainv, "Send");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.SendUsing), chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.ConfidentialMessage), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("0a|1b", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void analyzeCountsCharactersAndIgnoresEmptyInput() {
        type(R.id.OUT, "old");
        press(R.id.analyzev, "Analyze");
        assertEquals("old", text(R.id.OUT));
        type(R.id.IN, "ba a\n\u0001\u0416");
        press(R.id.analyzev, "Analyze");
        assertEquals("Non-printable 1: 1\nNew line: 1\nSpace : 1\na : 2\nb : 1\n\u0416 : 1\n", text(R.id.OUT));
    }

    @Test
    public void pasteForAnalysisFillsInOrWarnsOfNoText() {
        clipboard.setPrimaryClip(ClipData.newRawUri("l", Uri.parse("content://x")));
        press(R.id.analyzev, "Paste");
        assertEquals(activity.getString(R.string.clipboard_paste_error), ShadowToast.getTextOfLatestToast());
        clipboard.setPrimaryClip(ClipData.newPlainText("l", "pasted"));
        press(R.id.analyzev, "Paste");
        assertEquals("pasted", text(R.id.IN));
    }

    @Test
    public void resetEmptiesAnalysis() {
        type(R.id.IN, "a");
        type(R.id.OUT, "b");
        press(R.id.analyzev, "Reset");
        assertEquals("", text(R.id.IN) + text(R.id.OUT));
    }

    @Test
    public void generateTakesDigitsOfLengthOr150() {
        type(R.id.keylength, "1x2y");
        press(R.id.keygenv, "Generate");
        assertEquals("12", text(R.id.keylength));
        assertTrue(text(R.id.keyout).matches("[ -}]{12}"));
        type(R.id.keylength, "xy");
        press(R.id.keygenv, "Generate");
        assertEquals("150", text(R.id.keylength));
        assertEquals(150, text(R.id.keyout).length());
    }

    @Test
    public void copyKeyPutsKeyOnClipboard() {
        type(R.id.keyout, "k3y");
        press(R.id.keygenv, "Copy");
        assertEquals("k3y", clipboard.getPrimaryClip().getItemAt(0).getText());
        assertEquals(activity.getString(R.string.clipboard_copy_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void goProOpensStorePage() {
        press(R.id.mainv, "Go Pro");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.cryptohelper", view.getDataString());
    }

    @Test
    public void darkModeCheckboxSavesAndRecreatesInOtherTheme() {
        activity.findViewById(R.id.darkmode).performClick();
        assertTrue(activity.prefs.getBoolean("DarkTheme", false));
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        assertEquals(R.style.DarkTheme, activity.getThemeResId());
        assertTrue(((CheckBox) activity.findViewById(R.id.darkmode)).isChecked());
    }
}
