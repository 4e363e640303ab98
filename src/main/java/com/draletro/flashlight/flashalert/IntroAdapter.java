/*
 * Feeds a RecyclerView with intro pages. Each IntroModel in the list becomes one item_guide row
 * showing its image, loaded through Glide, plus its title and content. The holder looks up its
 * three views once, and onBindViewHolder refills them for whichever position the row is reused
 * for.
 */
package com.draletro.flashlight.flashalert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class IntroAdapter extends RecyclerView.Adapter<IntroAdapter.IntroAdapterHolder> {
    private ArrayList<IntroModel> mHelpIntroModel;

    Context context;

    public IntroAdapter(ArrayList<IntroModel> mHelpIntroModel, Context context) {
        this.mHelpIntroModel = mHelpIntroModel;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so RecyclerView never asks to bind a row from it.
        if (mHelpIntroModel != null) {
            return mHelpIntroModel.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull IntroAdapterHolder holder, int position) {
        IntroModel helpIntroModel = mHelpIntroModel.get(position);
        // Glide's load into the reused ImageView replaces any image the row showed for its
        // previous item.
        Glide.with(context).load(helpIntroModel.getImgTutorial()).into(holder.imgTutorial);
        holder.tvTitle.setText(helpIntroModel.getTitle());
        holder.tvContent.setText(helpIntroModel.getContent());
    }

    @Override
    @NonNull
    public IntroAdapterHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view = layoutInflater.inflate(R.layout.item_guide, parent, false);
        return new IntroAdapterHolder(view);
    }

    public class IntroAdapterHolder extends RecyclerView.ViewHolder {
        private final ImageView imgTutorial;
        private final TextView tvTitle;
        private final TextView tvContent;

        /**
         * Views are found once per holder and kept in final fields, so binding does no further
         * lookups.
         */
        public IntroAdapterHolder(@NonNull View itemView) {
            super(itemView);
            imgTutorial = itemView.findViewById(R.id.iv_tutorial);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvContent = itemView.findViewById(R.id.tv_content);
        }
    }
}
