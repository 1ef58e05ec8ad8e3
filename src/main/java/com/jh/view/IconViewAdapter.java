package com.jh.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * shows the icon tiles built before; a tile is taken from the wall it was shown in before
 */
public class IconViewAdapter extends RecyclerView.Adapter<IconViewAdapter.Holder> {
    private final List<View> views;

    public IconViewAdapter(List<View> views) {
        this.views = views;
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = views.get(viewType);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return views.size();
    }
}
