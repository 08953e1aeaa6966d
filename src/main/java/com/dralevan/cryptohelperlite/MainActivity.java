/*
 * Implements a single-screen tool with three switchable panels: a text cipher, a
 * character-frequency analyzer and a random key generator, all driven by click handlers bound from
 * the layout. Encryption derives a SHA-512 keystream from a random 8-byte IV and the typed key,
 * adds it byte-wise modulo 256, and writes the IV and ciphertext as hex separated by '|'.
 * Decryption parses that text and subtracts the same keystream. The injectorEnabled flag is shared
 * state read by both encrypt and decrypt, so both sides must use the same setting. The theme
 * choice is stored in shared preferences and applied on each creation before the layout is
 * inflated.
 */
package com.dralevan.cryptohelperlite;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

public class MainActivity extends AppCompatActivity {

    /**
     * Index of the visible panel in the VIEW_LIST numbering; viewmanage sets it and
     * updateVisibility reads it.
     */
    int currentTab = 0;
    /**
     * Mirrors the stored DarkTheme preference; onCreate loads it and setThemeColors flips it.
     */
    boolean darkTheme = false;

    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * When set, encrypt inserts one random byte after every ciphertext byte whose sum wrapped past
     * 255, and decrypt skips one byte after each such wrap.
     */
    boolean injectorEnabled = false;
    boolean aesLayerEnabled = false;

    private com.google.android.gms.ads.AdView adView;

    /*
    VIEW_LIST:
    0 - main
    1 - analyze
    2 - keygen
     */

    private void updateVisibility() {

        // Hides all three panels first and then shows only the one for currentTab, so a value
        // outside 0 to 2 leaves every panel hidden.
        ScrollView mainv = findViewById(R.id.mainv);
        ScrollView analyzev = findViewById(R.id.analyzev);
        RelativeLayout keygenv = findViewById(R.id.keygenv);

        mainv.setVisibility(View.INVISIBLE);
        analyzev.setVisibility(View.INVISIBLE);
        keygenv.setVisibility(View.INVISIBLE);

        if (currentTab == 0) {
            mainv.setVisibility(View.VISIBLE);
        } else if (currentTab == 1) {
            analyzev.setVisibility(View.VISIBLE);
        } else if (currentTab == 2) {
            keygenv.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Counts every UTF-16 code unit of the input and lists the counts in ascending code order. For
     * example, "ba\n" lists the newline label first (code 10), then "a : 1", then "b : 1".
     */
    public void analyze(View view) {
        EditText input = findViewById(R.id.IN);
        TextView output = findViewById(R.id.OUT);
        String rawinstr = input.getText().toString();
        // There is one counter per possible char value, so any charAt result can index the array
        // directly.
        int[] instri = new int[65536];
        int instr_len = rawinstr.length();
        String OUTSTR = "";
        // Empty input returns without touching the output, so the previous result stays on screen.
        if (instr_len > 0) {
            for (int i = 0; i < instri.length; i++) {
                instri[i] = 0;
            }
            for (int i = 0; i < instr_len; i++) {
                instri[rawinstr.charAt(i)]++;
            }
            String newline = getString(R.string.NewLine);
            String nonprint = getString(R.string.nonprint) + " ";
            String space = getString(R.string.Space);
            for (int i = 0; i < instri.length; i++) {
                if (instri[i] > 0) {
                    // The C0 and C1 control ranges are shown as the nonprint label plus the
                    // decimal code, so a tab seen twice gives the label followed by "9: 2". Line
                    // feed (10) gets its own label instead.
                    if (i < 32 || (i > 127 && i < 160)) {
                        if (i == 10) {
                            OUTSTR = OUTSTR + newline;
                        } else {
                            OUTSTR = OUTSTR + nonprint + i;
                        }
                        OUTSTR = OUTSTR + ": " + instri[i] + "\n";
                    } else {
                        // Space is shown by its label rather than as a bare blank. Every other
                        // character appears as itself, as in "a : 3".
                        if (i != 32) {
                            OUTSTR = OUTSTR + (char) i;
                        } else {
                            OUTSTR = OUTSTR + space;
                        }
                        OUTSTR = OUTSTR + " : " + instri[i] + "\n";
                    }
                }
            }
            output.setText(OUTSTR);
        }
    }

    /**
     * Empties the key, input and output fields of the cipher panel.
     */
    public void clear(View view) {
        EditText input = findViewById(R.id.input);
        EditText key = findViewById(R.id.key);
        EditText output = findViewById(R.id.out);
        input.setText("");
        key.setText("");
        output.setText("");
    }

    public void copyToClipboard(View view) {
        EditText out = findViewById(R.id.out);
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        // Copies only non-empty output, and the toast is shown only after a copy.
        if(out.getText().toString().length() > 0) {
            android.content.ClipData clip =
                    android.content.ClipData.newPlainText(getString(R.string.CryptoHelperOutput),out.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast t = Toast.makeText(getApplicationContext(),getString(R.string.clipboard_copy_success),Toast.LENGTH_SHORT);
            t.show();
        }
    }

    /**
     * Reverses encrypt: it reads the IV from before the first '|', rebuilds the keystream, and
     * subtracts it byte by byte. When injectorEnabled is set, it skips the random byte that
     * follows each wrapped position.
     */
    public void decrypt(View view) {
        EditText input = findViewById(R.id.input);
        EditText keyf = findViewById(R.id.key);
        EditText outcrypt = findViewById(R.id.out);
        String key = keyf.getText().toString();
        String message = input.getText().toString();
        String hexMessage = "";
        byte[] keyb = key.getBytes(StandardCharsets.UTF_8);
        boolean error = false;
        byte[] mainres;
        // Text without '|' cannot hold an IV, so it is rejected with the CipherError toast.
        if (message.indexOf('|') >= 0) {
            for (int ii = 0; ii < message.length(); ii++) {
                char cmp = message.charAt(ii);
                // Every character other than a hex digit or '|' is dropped, so spaces or line
                // breaks added while the text was being passed around do not matter.
                if ((cmp >= '0' && cmp <= '9') || (cmp >= 'a' && cmp <= 'f') || (cmp >= 'A' && cmp <= 'F') || cmp == '|') {
                    hexMessage = hexMessage + cmp;
                }
            }
            String ivhex = hexMessage.substring(0, hexMessage.indexOf('|'));
            String msghex = hexMessage.substring(hexMessage.indexOf('|') + 1);
            int i;
            // Each pair of hex digits becomes a value from 0 to 255. An odd trailing digit is
            // ignored because the loops stop at i + 1 < length.
            int[] rawMessage = new int[msghex.length() / 2];
            byte[] IV = new byte[ivhex.length() / 2];
            for (i = 0; i + 1 < msghex.length(); i += 2) {
                rawMessage[i / 2] = (Integer.parseInt("" + msghex.charAt(i) + msghex.charAt(i + 1), 16));
            }
            for (i = 0; i + 1 < ivhex.length(); i += 2) {
                // Subtracting 128 undoes the +128 shift that encrypt applies to IV bytes; for
                // example, "85" is 133, which becomes byte 5.
                IV[i / 2] = (byte) (Integer.parseInt("" + ivhex.charAt(i) + ivhex.charAt(i + 1), 16) - 128);
            }
            try {
                // Rebuilds encrypt's keystream: first the digest of the IV followed by the key,
                // then 64-byte digests of the stream so far, appended. Each step only appends, so
                // the prefix matches encrypt's even though the length here follows the ciphertext,
                // which may be longer.
                MessageDigest md = MessageDigest.getInstance("SHA-512");
                md.update(IV);
                keyb = md.digest(keyb);
                while (keyb.length < rawMessage.length) {
                    byte[] temp = md.digest(keyb);
                    byte[] done = new byte[keyb.length + temp.length];
                    for (i = 0; i < keyb.length; i++) done[i] = keyb[i];
                    for (i = 0; i < temp.length; i++) done[keyb.length + i] = temp[i];
                    keyb = done;
                }
            } catch (Exception e) {
                e.printStackTrace();
                error = true;
            }
            if (!error) {
                mainres = new byte[rawMessage.length];

                int offset = 0;
                // i indexes both plaintext and keystream, while i + offset indexes the ciphertext;
                // offset counts the injected bytes skipped so far.
                for (i = 0; i + offset < rawMessage.length; i++) {
                    // Inverts encrypt's sum. For example, c = 55 with key byte -10 gives 55 - 118
                    // = -63, then +256 = 193, then -128 = 65, which is 'A'.
                    int tmp = rawMessage[i + offset] - (keyb[i] + 128);
                    if (tmp < 0) {
                        tmp = tmp + 256;
                        // Encrypt wraps exactly when tmp here is negative, so the next read skips
                        // the random byte written right after this ciphertext byte.
                        if(injectorEnabled) offset++;
                    }
                    mainres[i] = (byte) (tmp - 128);
                }
                // Only the first i decoded bytes form the plaintext, because injected bytes make
                // rawMessage longer than the message.
                outcrypt.setText(new String(mainres, 0, i, StandardCharsets.UTF_8));
            } else {
                Toast t = Toast.makeText(getApplicationContext(), getString(R.string.KeyError), Toast.LENGTH_SHORT);
                t.show();
            }
        } else {
            Toast t = Toast.makeText(getApplicationContext(),getString(R.string.CipherError),Toast.LENGTH_SHORT);
            t.show();
        }
    }

    /**
     * Encrypts the input into "IVHEX|CIPHERHEX": each UTF-8 byte is added to a keystream byte
     * modulo 256, and the result is written as two lowercase hex digits.
     */
    public void encrypt(View view) {
        EditText input = findViewById(R.id.input);
        EditText keyf = findViewById(R.id.key);
        EditText outcrypt = findViewById(R.id.out);
        String smsg = input.getText().toString(),
                ekey = keyf.getText().toString();
        byte[] msg = smsg.getBytes(StandardCharsets.UTF_8), keyb = ekey.getBytes(StandardCharsets.UTF_8);
        int[] mainres = new int[msg.length];
        boolean[] addbend = new boolean[msg.length];
        // Starts at 1, so the addition array is never empty; it always holds at least as many
        // bytes as there are marked positions.
        int addbytes = 1;
        // An empty key only shows a hint. Encryption still runs, with a keystream derived from the
        // IV alone.
        if (ekey.length() < 1) {
            Toast t = Toast.makeText(getApplicationContext(),getString(R.string.UseCustomKey),Toast.LENGTH_SHORT);
            t.show();
        }
        int i = 0;
        SecureRandom sr = new SecureRandom();
        // A fresh random IV on each call means the same message and key give different output
        // every time.
        byte[] IV = new byte[8];
        sr.nextBytes(IV);
        boolean error = false;
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-512");
            md.update(IV);
            // Because update fed the IV first, this digest hashes the IV followed by the key. Each
            // digest resets md, so later loop calls hash only the stream built so far.
            keyb = md.digest(keyb);
            while (keyb.length < msg.length) {
                byte[] temp = md.digest(keyb);
                byte[] done = new byte[keyb.length + temp.length];
                for (i = 0; i < keyb.length; i++) done[i] = keyb[i];
                for (i = 0; i < temp.length; i++) done[keyb.length + i] = temp[i];
                keyb = done;
            }
        } catch (Exception e) {
            e.printStackTrace();
            error = true;
        }
        if (!error) {
            int end;
            for (i = 0; i < msg.length; i++) {
                // Both signed bytes are shifted into 0 to 255 and added, giving 0 to 510. For
                // example, 'A' (65) becomes 193 and key byte -10 becomes 118; the sum 311 wraps to
                // 55, which is written as "37".
                end = msg[i] + 128 + keyb[i] + 128;
                if (end > 255) {
                    end = end - 256;
                    if (injectorEnabled) {
                        addbend[i] = true;
                        addbytes++;
                    }
                }
                mainres[i] = end;
            }
            byte[] addition = new byte[addbytes];
            if (injectorEnabled) sr.nextBytes(addition);
            String res = "";
            for (i = 0; i < IV.length; i++) {
                // IV bytes are shifted by 128 into 0 to 255 and zero-padded to two hex digits;
                // decrypt subtracts the 128 again.
                String t = Integer.toHexString(128 + IV[i]);
                if (t.length() == 1) res = res + '0';
                res = res + t;
            }
            res = res + '|';
            int pointer = 0;
            for (i = 0; i < mainres.length; i++) {
                String t = Integer.toHexString(mainres[i]);
                if (t.length() == 1) res = res + '0';
                res = res + t;
                // The random byte goes directly after the wrapped ciphertext byte, which is the
                // position decrypt's offset skips.
                if (addbend[i]) {
                    t = Integer.toHexString(128 + addition[pointer++]);
                    if (t.length() == 1) res = res + '0';
                    res = res + t;
                }
            }
            outcrypt.setText(res);
        } else {
            Toast t = Toast.makeText(getApplicationContext(),getString(R.string.KeyError),Toast.LENGTH_SHORT);
            t.show();
        }
    }


    /**
     * Fills the key field with random printable characters. The count comes from the length field
     * after non-digits are removed, with 150 used when nothing remains.
     */
    public void generate(View view) {
        EditText dstView = findViewById(R.id.keyout);
        EditText slen = findViewById(R.id.keylength);
        String lens = slen.getText().toString();
        if (!lens.isEmpty()) {
            long current = lens.length();
            for (long i = 0; i < current; i++) {
                char t = lens.charAt((int) i);
                // A non-digit is cut out in place. The field is then rewritten with the cleaned
                // digits, so the user sees the length actually used.
                if (t != '0' && t != '1' && t != '2' && t != '3' && t != '4' && t != '5' && t != '6' && t != '7' && t != '8' && t != '9') {
                    lens = lens.substring(0, (int) i) + lens.substring((int) (i + 1));
                    current = lens.length();
                    // recheck the character that moved into this position
                    i--;
                }
            }
            if (!lens.isEmpty()) {
                slen.setText(lens);
            } else {
                lens = "150";
                slen.setText("150");
            }
        } else {
            lens = "150";
            slen.setText("150");
        }
        long len = Long.parseLong(lens);
        SecureRandom rnd = new SecureRandom();
        String res = "";
        for(long i = 0; i < len; i++)
        {
            // nextInt(94) yields 0 to 93, so each character is a code from 32 to 125: space
            // through '}'.
            res = res + ((char) (32 + rnd.nextInt(94)));
        }
        dstView.setText(res);
    }

    /**
     * Opens the URI below through a VIEW intent limited to browsable handlers.
     */
    public void goPro(View view) {
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_BROWSABLE);
        i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.cryptohelper"));
        startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = getApplicationContext().getSharedPreferences("com.example.cryptohelper.prefs", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        darkTheme = prefs.getBoolean("DarkTheme", false);
        // setTheme must come before setContentView, because the theme is applied to views as they
        // are inflated.
        setTheme(darkTheme ? R.style.DarkTheme : R.style.LightTheme);
        setContentView(R.layout.activity_main);
        CheckBox c = findViewById(R.id.darkmode);
        c.setChecked(darkTheme);
        // Initialises the ads library with the app ID from resources, then requests an ad for the
        // banner view.
        MobileAds.initialize(this, getString(R.string.appID));
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Puts the text of the first clipboard item into the cipher input. The finally block shows the
     * error toast whenever the paste did not complete: on an empty clipboard, a non-text clip, or
     * an exception thrown inside.
     */
    public void paste(View view) {
        EditText minp = findViewById(R.id.input);
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        boolean pastesuccess = false;
        try {
            if(clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
                String OutStr = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                minp.setText(OutStr);
                pastesuccess = true;
            }
        } finally {
            if( !pastesuccess ) {
                Toast t = Toast.makeText(getApplicationContext(),
                        getString(R.string.clipboard_paste_error),Toast.LENGTH_LONG);
                t.show();
            }
        }
    }

    /**
     * Works the same way as paste, but fills the analyzer's IN field instead.
     */
    public void pastefor2(View view) {
        EditText minp = findViewById(R.id.IN);
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        boolean pastesuccess = false;
        try {
            if(clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText() != null) {
                String OutStr = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
                minp.setText(OutStr);
                pastesuccess = true;
            }
        } finally {
            if( !pastesuccess ) {
                Toast t = Toast.makeText(getApplicationContext(),
                        getString(R.string.clipboard_paste_error),Toast.LENGTH_LONG);
                t.show();
            }
        }
    }

    /**
     * Shared click handler for the option checkboxes; the view id picks which flag follows the
     * box's checked state.
     */
    public void pollCheckboxes(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        switch (view.getId()) {
            case R.id.injector:
                injectorEnabled = checked;
                break;
            case R.id.AESlayer:
                aesLayerEnabled = checked;
                break;
        }
    }

    /**
     * Empties the analyzer's input and result.
     */
    public void reset(View view) {
        EditText input = findViewById(R.id.IN);
        TextView output = findViewById(R.id.OUT);
        input.setText("");
        output.setText("");
    }

    /**
     * Offers a share chooser with the output as plain text, only when the output is non-empty.
     */
    public void sendResult(View view) {
        EditText output = findViewById(R.id.out);
        Intent sendIntent = new Intent();
        if(output.getText().toString().length() > 0) {
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.ConfidentialMessage));
            sendIntent.putExtra(Intent.EXTRA_TEXT, output.getText().toString());
            startActivity(Intent.createChooser(sendIntent,getString(R.string.SendUsing)));
        }
    }

    /**
     * commit writes synchronously, so the onCreate triggered by recreate reads the new value and
     * applies the matching theme.
     */
    public void setThemeColors(View view) {
        darkTheme = !darkTheme;
        prefsEditor.putBoolean("DarkTheme",darkTheme);
        prefsEditor.commit();
        recreate();
    }

    /**
     * Maps the tapped tab button to its VIEW_LIST index; any other id keeps the current tab before
     * the panels are refreshed.
     */
    public void viewmanage(View view) {
        switch (view.getId()) {
            case R.id.textcrypt:
                currentTab = 0;
                break;
            case R.id.analysis:
                currentTab = 1;
                break;
            case R.id.keygen:
                currentTab = 2;
                break;
        }
        updateVisibility();
    }

    /**
     * Works like copyToClipboard, but for the generated key field and with its own clip label.
     */
    public void copykey(View view) {
        EditText out = findViewById(R.id.keyout);
        android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
        if(out.getText().toString().length() > 0) {
            android.content.ClipData clip =
                    android.content.ClipData.newPlainText(getString(R.string.clipboard_generatedKey),
                            out.getText().toString());
            clipboard.setPrimaryClip(clip);
            Toast t = Toast.makeText(getApplicationContext(),getString(R.string.clipboard_copy_success),Toast.LENGTH_SHORT);
            t.show();
        }
    }
}
