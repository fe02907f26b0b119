// Stand-in for CountryCodePicker (com.hbb20:ccp), served only for AndroidX: a TextView showing the
// selected country's dialling code ("+7"); a tap lists the selectable countries. The full number
// is that code followed by the digits of the registered field; codes, regions and validity come
// from the served libphonenumber.
package com.hbb20;

import android.app.AlertDialog;
import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class CountryCodePicker extends TextView {

    public interface OnCountryChangeListener {
        void onCountrySelected();
    }

    private final PhoneNumberUtil util = PhoneNumberUtil.getInstance();
    private List<String> masterRegions;
    private String selectedRegion;
    private EditText carrierNumberEditText;
    private OnCountryChangeListener onCountryChangeListener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        String region = Locale.getDefault().getCountry();
        selectedRegion = util.getSupportedRegions().contains(region) ? region : selectableRegions().get(0);
        setText("+" + getSelectedCountryCode());
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryList();
            }
        });
    }

    /** Comma-separated region codes, e.g. "RU,KZ"; only these can be selected from then on. */
    public void setCustomMasterCountries(String regions) {
        List<String> list = new ArrayList<>();
        for (String region : regions.split(",")) {
            region = region.trim().toUpperCase(Locale.ROOT);
            if (util.getSupportedRegions().contains(region))
                list.add(region);
        }
        masterRegions = list.isEmpty() ? null : list;
        if (!selectableRegions().contains(selectedRegion))
            selectRegion(selectableRegions().get(0));
    }

    public void registerCarrierNumberEditText(EditText editText) {
        carrierNumberEditText = editText;
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        onCountryChangeListener = listener;
    }

    public String getSelectedCountryCode() {
        return String.valueOf(getSelectedCountryCodeAsInt());
    }

    public int getSelectedCountryCodeAsInt() {
        return util.getCountryCodeForRegion(selectedRegion);
    }

    /** Selects a country with this dialling code; an unknown or unselectable code changes nothing. */
    public void setCountryForPhoneCode(int code) {
        String region = regionForCode(code);
        if (region != null)
            selectRegion(region);
    }

    public String getFullNumber() {
        String carrierNumber = carrierNumberEditText == null ? "" : carrierNumberEditText.getText().toString();
        return getSelectedCountryCode() + carrierNumber.replaceAll("\\D", "");
    }

    /** Splits a number into a leading selectable country code and the rest for the registered field. */
    public void setFullNumber(String fullNumber) {
        String digits = fullNumber == null ? "" : fullNumber.replaceAll("\\D", "");
        for (int length = 1; length <= 3 && length < digits.length(); length++) {
            int code = Integer.parseInt(digits.substring(0, length));
            if (util.getRegionCodesForCountryCode(code).isEmpty())
                continue;
            // Dialling codes are prefix-free: the first known one is the only candidate.
            String region = regionForCode(code);
            if (region != null) {
                selectRegion(region);
                digits = digits.substring(length);
            }
            break;
        }
        if (carrierNumberEditText != null)
            carrierNumberEditText.setText(digits);
    }

    public boolean isValidFullNumber() {
        try {
            return util.isValidNumber(util.parse("+" + getFullNumber(), null));
        } catch (NumberParseException e) {
            return false;
        }
    }

    /** Selects the mobile network's country when it is known and selectable; returns whether it was. */
    public boolean detectNetworkCountry(boolean selectIt) {
        TelephonyManager telephony = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String region = telephony == null ? null : telephony.getNetworkCountryIso();
        if (region == null || !selectableRegions().contains(region.toUpperCase(Locale.ROOT)))
            return false;
        if (selectIt)
            selectRegion(region.toUpperCase(Locale.ROOT));
        return true;
    }

    private List<String> selectableRegions() {
        if (masterRegions != null)
            return masterRegions;
        List<String> all = new ArrayList<>(util.getSupportedRegions());
        Collections.sort(all);
        return all;
    }

    /** The selected region if it has this code, else the first selectable region that has it. */
    private String regionForCode(int code) {
        List<String> regions = util.getRegionCodesForCountryCode(code);
        if (regions.contains(selectedRegion))
            return selectedRegion;
        for (String region : regions)
            if (selectableRegions().contains(region))
                return region;
        return null;
    }

    private void selectRegion(String region) {
        if (region.equals(selectedRegion))
            return;
        selectedRegion = region;
        setText("+" + getSelectedCountryCode());
        if (onCountryChangeListener != null)
            onCountryChangeListener.onCountrySelected();
    }

    private void showCountryList() {
        final List<String> regions = selectableRegions();
        String[] names = new String[regions.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = new Locale("", regions.get(i)).getDisplayCountry() + " +" + util.getCountryCodeForRegion(regions.get(i));
        new AlertDialog.Builder(getContext())
                .setItems(names, (dialog, which) -> selectRegion(regions.get(which)))
                .show();
    }
}
