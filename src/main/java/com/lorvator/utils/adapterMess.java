/*
 * Binds a list of DetailsMess to RecyclerView rows inflated from row_message, putting each item's
 * points and type into two text views. The caller's list is kept by reference, not copied. Changes
 * to it appear only after the adapter is notified.
 */
package com.lorvator.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvator.R;

import java.util.List;

public class adapterMess extends RecyclerView.Adapter<adapterMess.ViewHolder> {
    private Context context;
    private List<DetailsMess> list;

    public adapterMess(Context context, List<DetailsMess> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself. The parent is
        // still passed so the row's layout params are resolved.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_message, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.points.setText(list.get(position).getPoints());
        holder.type.setText(list.get(position).getType());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Looked up once when the holder is created, so each later bind skips the view-hierarchy
         * search.
         */
        TextView points, type;

        public ViewHolder(View itemView) {
            super(itemView);
            points = itemView.findViewById(R.id.points);
            type = itemView.findViewById(R.id.type);
        }
    }
}
