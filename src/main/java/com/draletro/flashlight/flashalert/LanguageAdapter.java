/*
 * Shows a list of language entries, each row with a flag image, the language name and a radio
 * button whose checked state comes from the entry's check flag. Tapping either the row layout or
 * the radio button passes that row's model to the IClickLanguage callback. setSelectLanguage
 * rewrites the check flag on every entry and redraws the whole list, so the radio buttons follow
 * the new selection.
 */
package com.draletro.flashlight.flashalert;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.draletro.flashlight.flashalert.Utilities.IClickLanguage;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LanguageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The adapter keeps the caller's list reference, so setSelectLanguage changes the flags on the
     * caller's own LanguageModel objects; a null list is allowed and shows no rows.
     */
    private List<LanguageModel> lists;
    private Context context;
    private IClickLanguage iClickLanguage;

    public LanguageAdapter(Context context, List<LanguageModel> lists, IClickLanguage iClickLanguage) {
        this.context = context;
        this.lists = lists;
        this.iClickLanguage = iClickLanguage;
    }

    @Override
    public int getItemCount() {
        // With a null list the RecyclerView gets zero items, so onBindViewHolder is never reached
        // with a null list.
        if (lists == null) {
            return 0;
        }
        return lists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        LanguageModel languageModel = lists.get(position);
        // onCreateViewHolder only ever builds LanguageViewHolder, so this check passes for every
        // row it creates.
        if (holder instanceof LanguageViewHolder) {
            LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
            languageViewHolder.bind(languageModel);

            // Holders are recycled, so both listeners are set again on every bind; each one
            // captures the model for the current position, not an earlier one.
            languageViewHolder.languageLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iClickLanguage.onClick(languageModel);
                }
            });
            languageViewHolder.radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    iClickLanguage.onClick(languageModel);
                }
            });
            // Clicking the RadioButton checks it on screen by itself, but the model's flag only
            // changes through setSelectLanguage, which redraws every row from the flags.
            languageViewHolder.radioButton.setChecked(languageModel.isCheck());
        }
    }

    @NonNull
    @NotNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        return new LanguageViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_item_language, parent, false));
    }

    /**
     * Matches by language name, so every entry with the same name as the argument becomes checked
     * and all others unchecked. For example, with [English, French] and French passed in, English
     * ends false and French true. The list must be non-null here, and each entry's name must be
     * non-null for the equals call.
     */
    public void setSelectLanguage(LanguageModel languageModel) {
        for (LanguageModel object : lists) {
            if (object.getLanguageName().equals(languageModel.getLanguageName())) {
                object.setCheck(true);
            } else {
                object.setCheck(false);
            }
        }

        notifyDataSetChanged();
    }

    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        ImageView imageAvatar;
        TextView titleText;
        RelativeLayout languageLayout;
        RadioButton radioButton;


        public LanguageViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            imageAvatar = itemView.findViewById(R.id.img_avatar);
            titleText = itemView.findViewById(R.id.tv_title);
            languageLayout = itemView.findViewById(R.id.relay_language);
            radioButton = itemView.findViewById(R.id.rb_active);
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        public void bind(LanguageModel languageModel) {
            // getImage() is used as a drawable resource id and is loaded through the activity
            // context each time a row is bound.
            imageAvatar.setImageDrawable(context.getDrawable(languageModel.getImage()));
            titleText.setText(languageModel.getLanguageName());
        }
    }
}
