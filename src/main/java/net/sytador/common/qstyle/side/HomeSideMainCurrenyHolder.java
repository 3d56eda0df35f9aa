/*
 * Recycler row with two settings entries, language and currency. Each tap first calls the abstract
 * drowerClose, then posts a task delayed by 250 ms on a new Handler, and that task opens the
 * matching dialog. When the currency dialog is dismissed and the row's context is a
 * StyleMainActivity, that activity updates the web currency first and then the price display.
 */
package net.sytador.common.qstyle.side;

import android.content.DialogInterface;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.qstyle.activitys.StyleMainActivity;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.common.views.SettingLanguageSelectView;

public abstract class HomeSideMainCurrenyHolder extends RecyclerView.ViewHolder {
    private TextView mLanguage;
    private TextView mCurrency;

    public abstract void drowerClose();

    public HomeSideMainCurrenyHolder(View itemView) {
        super(itemView);
        // Setting full width and content height in code replaces any layout params the item view
        // had, so the row spans the list.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        init();
    }

    private void init() {
        mLanguage = (TextView) itemView.findViewById(R.id.side_language);
        mCurrency = (TextView) itemView.findViewById(R.id.side_currency);

        // One listener serves both entries and tells them apart by view identity.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mLanguage) {
                    drowerClose();

                    // Wait for the drawer to close before showing the dialog
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is built with the row's context, so it opens in whatever
                            // screen hosts this row.
                            SettingLanguageSelectView languageDialog = new SettingLanguageSelectView(itemView.getContext());
                            languageDialog.show();
                        }
                    }, 250);
                } else if (v == mCurrency) {
                    drowerClose();

                    // The currency path uses the same 250 ms delay as the language path.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SettingCurrencyDialog currencyDialog = new SettingCurrencyDialog(itemView.getContext());
                            currencyDialog.show();
                            // The dismiss listener is set after show() and still fires on any
                            // later dismissal.
                            currencyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // If the context is not a StyleMainActivity, the row does no
                                    // refresh on dismissal.
                                    if(itemView.getContext() instanceof  StyleMainActivity) {
                                        ((StyleMainActivity) itemView.getContext()).changeCurrentWebCurrency();
                                        ((StyleMainActivity) itemView.getContext()).notifyChangePriceDisplay();
                                    }
                                }
                            });
                        }
                    }, 250);
                }
            }
        };

        mLanguage.setOnClickListener(onClickListener);
        mCurrency.setOnClickListener(onClickListener);
    }
}
