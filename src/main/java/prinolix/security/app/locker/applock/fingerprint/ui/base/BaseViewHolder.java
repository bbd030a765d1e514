/*
 * Gives RecyclerView holders a shared onBind(position) hook; subclasses override it, and the base
 * version leaves the row unchanged.
 */
package prinolix.security.app.locker.applock.fingerprint.ui.base;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder whose row fills itself in onBind.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public void onBind(int position) {
    }
}
