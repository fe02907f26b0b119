/*
 * Confirmation dialog that lists basket stakes before an express or system bet. newInstance packs
 * the type, sum, system size and stake map into the arguments and picks the target request code,
 * and onCreate reads them back. onCreateDialog shows the stakes through ConfirmBasketAdapter.
 * Confirm sends the sum to the target fragment's onActivityResult, plus the system size for any
 * type other than 2, and then closes the dialog.
 */
package ru.torlerel.app.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import java.util.HashMap;

import ru.torlerel.app.R;
import ru.torlerel.app.api.response.api2.Basket2Response;
import ru.torlerel.app.ui.adapters.ConfirmBasketAdapter;

public class ConfirmDialogFragment extends DialogFragment
{
    /**
     * Request codes and extra keys come from ExpressDialogFragment, so the target reads the result
     * under the same values.
     */
    public static final int CODE_EXPRESS = ExpressDialogFragment.Companion.getCODE_EXPRESS();
    public static final int CODE_SYSTEM = ExpressDialogFragment.Companion.getCODE_SYSTEM();

    public static final String EXTRA_SUM = ExpressDialogFragment.Companion.getEXTRA_SUM();
    public static final String EXTRA_SYTEM_SIZE = ExpressDialogFragment.Companion.getEXTRA_SYSTEM_SIZE();

    /**
     * Argument keys; the values live in the arguments bundle, so they survive recreation of the
     * fragment.
     */
    private final static String KEY_DATA = "data";
    private final static String KEY_SUM = "sum";
    private final static String KEY_TYPE = "type";
    private final static String KEY_SYSTEM_SIZE = "system_size";

    private HashMap<String, Basket2Response.BasketItem> mData;
    private int mSum;
    private int mType;
    private String mSystemSize;

    private RecyclerView mRecyclerView;
    private ConfirmBasketAdapter mAdapter;

    public static ConfirmDialogFragment newInstance(Fragment target, int type, int sum, String sytemSize, HashMap<String, Basket2Response.BasketItem> stakes_list)
    {
        Bundle args = new Bundle();

        args.putInt(KEY_TYPE, type);
        args.putInt(KEY_SUM, sum);
        args.putString(KEY_SYSTEM_SIZE, sytemSize);
        // The map goes in as Serializable, and onCreate casts it back.
        args.putSerializable(KEY_DATA, stakes_list);

        ConfirmDialogFragment fragment = new ConfirmDialogFragment();
        fragment.setArguments(args);

        // Type 2 uses CODE_EXPRESS and type 3 uses CODE_SYSTEM; any other type sets no target
        // fragment.
        switch (type)
        {
            case 2:
                fragment.setTargetFragment(target, CODE_EXPRESS);
                break;
            case 3:
                fragment.setTargetFragment(target, CODE_SYSTEM);
                break;
        }


        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mType = getArguments().getInt(KEY_TYPE);
        mSum = getArguments().getInt(KEY_SUM);
        mSystemSize = getArguments().getString(KEY_SYSTEM_SIZE);
        mData = (HashMap<String, Basket2Response.BasketItem>) getArguments().getSerializable(KEY_DATA);

        // Created here, before onCreateDialog attaches it to the RecyclerView.
        mAdapter = new ConfirmBasketAdapter();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.dialog_confirm, null);
        // The empty listener means the neutral button only closes the dialog, as AlertDialog does
        // after any button press.
        builder.setNeutralButton(R.string.dialog_cancel, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });

        View root = getActivity().getLayoutInflater().inflate(R.layout.dialog_confirm, null);

        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        updateUI();

        builder.setView(root);
        builder.setCancelable(true);

        return builder.create();
    }

    @UiThread
    private void updateUI()
    {
        // getContext returns null once the fragment is detached, so the adapter is filled only
        // while attached.
        if (getContext() != null)
        {
            mAdapter.setResponse(mData);
        }
    }

    @Override
    public void onStart()
    {
        super.onStart();

        AlertDialog d = (AlertDialog) getDialog();
        if (d != null)
        {
            Button confirmButton = d.getButton(Dialog.BUTTON_POSITIVE);
            // Assigned in onStart because the Button exists only after the dialog is shown; this
            // listener replaces the default auto-close, so dismiss is called explicitly after the
            // result is sent.
            confirmButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Type 2 sends only the sum; any other type also sends the system size, e.g.
                    // type 3 with sum 100 sends 100 and its system size string.
                    if(mType == 2)
                    {
                        Intent data = new Intent();
                        data.putExtra(EXTRA_SUM, mSum);
                        // getTargetRequestCode returns the code chosen in newInstance, which lets
                        // the target tell express from system.
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }
                    else
                    {
                        Intent data = new Intent();
                        data.putExtra(EXTRA_SUM, mSum);
                        data.putExtra(EXTRA_SYTEM_SIZE, mSystemSize);
                        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
                    }

                    dismiss();
                }
            });
        }
    }
}
