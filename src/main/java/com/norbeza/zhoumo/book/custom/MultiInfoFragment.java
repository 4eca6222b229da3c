/*
 * Builds a form of person-info fields at run time and keeps each field's value in the presenter,
 * keyed by the field key and a group index. After the layout is inflated and bound, the presenter
 * is started. addInfoGroups then creates one labelled block per group and one row per info, and
 * bindInfoItem shapes each row by the info's type. Text and number rows write every edit back
 * through saveInfo and restore earlier values with getInfo. Choice rows open a bottom options
 * sheet whose lists, title and dimmed background are shared by all rows and dismissed through the
 * close button's handler. The inflater saved in onCreateView and the presenter given to
 * setPresenter must both exist before any row is built.
 */
package com.norbeza.zhoumo.book.custom;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.DisplayUtils;
import com.norbeza.lib.util.ToastUtil;
import com.norbeza.zhoumo.R;
import com.norbeza.zhoumo.data.PersonInfo;
import com.norbeza.zhoumo.ui.BaseFragment;
import app.adapter.CredentialAdapter;
import app.adapter.PersonSelectAdapter;
import app.common.util.AppHelper;

import java.util.ArrayList;

public class MultiInfoFragment extends BaseFragment implements View.OnClickListener, MultiInfoView {
    /**
     * Kept from onCreateView so InfoItemHolder can inflate row layouts later; rows built before
     * onCreateView would have no inflater.
     */
    private LayoutInflater inflater;

    @BindView(R.id.dynamic_layout)
    LinearLayout mDynamicLayout;
    @BindView(R.id.bg_frame)
    View mBgFrame;
    @BindView(R.id.layout_options)
    View mOptionsContainer;
    @BindView(R.id.options_title)
    TextView mOptionsTitle;
    @BindView(R.id.single_choice_list)
    RecyclerView singleChoiceList;
    @BindView(R.id.single_select_list)
    RecyclerView singleSelectList;
    @BindView(R.id.way_list)
    RecyclerView wayList;
    @BindView(R.id.btn_close)
    Button mBtnClose;
    /**
     * Supplied through setPresenter; it holds every entered value and is started once the views
     * are bound.
     */
    MultiInfoPresenter presenter;

    /**
     * Attaches an empty argument bundle; no arguments are read back in this class.
     */
    public static MultiInfoFragment newInstance() {
        Bundle args = new Bundle();
        MultiInfoFragment fragment = new MultiInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_multi_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first: the list, button and frame fields stay null until this call
        // fills them.
        ButterKnife.bind(this, view);
        // Both option lists scroll vertically, and setHasFixedSize(false) lets each list's size
        // follow the number of options in the sheet currently opened.
        singleSelectList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        singleSelectList.setHasFixedSize(false);
        singleChoiceList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        singleChoiceList.setHasFixedSize(false);
        // The close button and the dimmed background share onClick, which dismisses the options
        // sheet.
        mBtnClose.setOnClickListener(this);
        mBgFrame.setOnClickListener(this);

        // Started last, after the views exist; the presenter must already have been set through
        // setPresenter, or this call fails on a null reference.
        presenter.start();
    }


    @Override
    public String getPageName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public void setPresenter(MultiInfoPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Adds groupCount blocks to mDynamicLayout, each repeating the full infos list. Row holders
     * get the group number as their index, so the presenter keeps separate values per group for
     * the same key. With groupCount 0 nothing is added; with an empty infos list each block holds
     * only its label.
     */
    @Override
    public void addInfoGroups(ArrayList<PersonInfo> infos, int groupCount, String title) {
        for(int i = 0; i < groupCount; i++) {
            LinearLayout layout = new LinearLayout(getActivity());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setLayoutParams(layoutParams);

            TextView labelView = new TextView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(DisplayUtils.dpToPx(getActivity(), 15.0f), DisplayUtils.dpToPx(getActivity(), 11.5f), DisplayUtils.dpToPx(getActivity(), 15.0f), DisplayUtils.dpToPx(getActivity(), 11.5f));
            labelView.setLayoutParams(params);
            labelView.setSingleLine(true);
            labelView.setTextSize(11.5f);
            labelView.setTextColor(getResources().getColor(R.color.main_tips3));
            // The label is the title followed directly by the 1-based group number, so title
            // "Adult" with i = 1 gives "Adult2".
            labelView.setText(String.format("%s%d", title, i + 1));
            layout.addView(labelView);

            for (int j = 0; j < infos.size(); j++) {

                // A full-width divider opens the row list, placed above the first row only.
                if (j == 0) {
                    View line = new View(getActivity());
                    LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    lineLayoutParams.setMargins(0, 0, 0, 0);
                    line.setLayoutParams(lineLayoutParams);
                    line.setBackgroundResource(R.color.line);
                    line.setVisibility(View.VISIBLE);
                    layout.addView(line);
                }

                // Each row gets a new holder carrying the group index i, not the row position j.
                InfoItemHolder holder = new InfoItemHolder(i);
                bindInfoItem(infos.get(j), holder);
                layout.addView(holder.root);

                View line = new View(getActivity());
                LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                // Dividers after rows are indented 15dp on the left, except after the last row,
                // which spans the full width. With three infos the left margins are 15dp, 15dp and
                // 0.
                lineLayoutParams.setMargins(j == infos.size() - 1 ? 0 : DisplayUtils.dpToPx(getActivity(), 15.0f), 0, 0, 0);
                line.setLayoutParams(lineLayoutParams);
                line.setBackgroundResource(R.color.line);
                line.setVisibility(View.VISIBLE);
                layout.addView(line);
            }
            mDynamicLayout.addView(layout);
        }
    }

    /**
     * Both message methods show the same toast.
     */
    @Override
    public void showToast(String message) {
        ToastUtil.show(getActivity(), message);
    }

    @Override
    public void showMessage(String text) {
        ToastUtil.show(getActivity(), text);
    }

    /**
     * Fills one row from info and wires its listeners according to info.type. Values go to the
     * presenter under info.key and the holder's group index. Any type other than number,
     * single_choice and single_select is treated as a text field.
     */
    private void bindInfoItem(final PersonInfo info, final InfoItemHolder holder) {
        String key = info.type;
        // The row label shows the info name; single_choice rows replace it below with the selected
        // option's subtitle.
        holder.infoText.setText(info.name);

        // Every row type shares this focus handling: gaining focus clears the hint so only the
        // cursor shows, and losing focus restores the hint.
        holder.editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    holder.editText.setCursorVisible(true);// 再次点击显示光标
                    holder.editText.setHint("");
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  //显示软键盘
                    imm.showSoftInput(v,InputMethodManager.SHOW_IMPLICIT);
                } else {
                    holder.editText.setCursorVisible(false);// 隐藏光标
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);  //隐藏软键盘
                    imm.hideSoftInputFromWindow(holder.editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    holder.editText.setHint(info.tip);
                    // For the row whose name equals this fixed label and that has options, the
                    // hint comes from the selected option instead of info.tip.
                    if ("证件类型".equals(info.name) && holder.choices.size() > 0) {
                        holder.editText.setHint(holder.choices.get(holder.choiceIndex).tip);
                    }
                }
            }
        });

        // The default hint and single-line mode are set before the type switch, and the cases may
        // override them.
        holder.editText.setHint(info.tip);
        // info.length caps the field's width in ems.
        holder.editText.setMaxEms(info.length);
        holder.editText.setSingleLine(true);
        switch (key) {
            case "multi_line_string":
                holder.editText.setSingleLine(false);
                // multi-line strings fall through to the plain text handling
            case "string":
            default:
                // The multi-line flag is added only for multi_line_string; every other type
                // reaching here, including unknown ones, gets plain text input.
                holder.editText.setInputType("multi_line_string".equals(key) ? InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE : InputType.TYPE_CLASS_TEXT);
                // Every edit saves the whole current text, so the presenter holds the latest value
                // for this key and group.
                holder.editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {}
                    @Override
                    public void afterTextChanged(Editable s) {
                        presenter.saveInfo(info.key, holder.editText.getText().toString(), holder.index);
                    }
                });
                // Restores a previously stored value, if any, and writes it back in the string
                // form the field now shows.
                Object value = presenter.getInfo(info.key, holder.index);
                if (value != null) {
                    holder.editText.setText(value.toString());
                    presenter.saveInfo(info.key, holder.editText.getText().toString(), holder.index);
                }
                break;
            case "number":
                // Digits only, switched to phone input when the key is phone.
                holder.editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                if ("phone".equals(info.key)) {
                    holder.editText.setInputType(InputType.TYPE_CLASS_PHONE);
                }
                holder.editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        presenter.saveInfo(info.key, holder.editText.getText().toString(), holder.index);
                    }
                });
                Object infoValue = presenter.getInfo(info.key, holder.index);
                if (infoValue != null) {
                    holder.editText.setText(infoValue.toString());
                    presenter.saveInfo(info.key, holder.editText.getText().toString(), holder.index);
                }
                break;
            // A single_choice row pairs an option picker with a text field. The presenter stores
            // the chosen option's key under info.key, and the typed text under that option's own
            // key. With options a and b, choosing b stores info.key -> b and b -> current text.
            case "single_choice":
                holder.line.setVisibility(View.VISIBLE);
                holder.singleChoiceLayout.setVisibility(View.VISIBLE);
                holder.singleChoiceLabel.setText(info.name);
                holder.choices = info.infoList;
                holder.editText.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                        // Text is saved under the key of the option selected at the moment of the
                        // edit, so after switching options later text goes to the new key.
                        presenter.saveInfo(holder.choices.get(holder.choiceIndex).key, s.toString(), holder.index);
                    }
                });
                // Only with at least one option: the hint and the row label come from the option
                // at choiceIndex, which is still 0 here.
                if (holder.choices.size() > 0) {
                    holder.editText.setHint(holder.choices.get(holder.choiceIndex).tip);
                    holder.infoText.setText(holder.choices.get(holder.choiceIndex).subtitle);
                }
                // If an option key was stored earlier, it is looked up among the options to
                // restore that option's name, its position and its own stored text. If no option
                // matches, the defaults stay.
                Object object = presenter.getInfo(info.key, holder.index);
                if (object != null) {
                    for (int j = 0; j < info.infoList.size(); j++) {
                        PersonInfo temp = info.infoList.get(j);
                        if (temp.key.equals(object)) {
                            holder.singleChoiceName.setText(temp.name);
                            holder.choiceIndex = j;
                            String text = (String) presenter.getInfo(temp.key, holder.index);
                            holder.editText.setText(text);
                            break;
                        }
                    }
                } else {
                    // With nothing stored and more than one option, the first option is
                    // preselected and recorded under info.key.
                    if (holder.choices.size() > 1) {
                        holder.singleChoiceName.setText(holder.choices.get(0).name);
                        holder.choiceIndex = 0;
                        String text = (String) presenter.getInfo(info.key, holder.index);
                        if (text != null) {
                            presenter.removeInfo(text, holder.index);
                        }
                        presenter.saveInfo(info.key, holder.choices.get(0).key, holder.index);
                    }
                }
                // Tapping the option name opens the shared sheet with only the single-choice list
                // visible and the current choice marked.
                holder.singleChoiceName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wayList.setVisibility(View.GONE);
                        singleSelectList.setVisibility(View.GONE);
                        singleChoiceList.setVisibility(View.VISIBLE);
                        final CredentialAdapter adapter = new CredentialAdapter(getActivity(), info.infoList);
                        adapter.setSelectedPosition(holder.choiceIndex);
                        adapter.notifyDataSetChanged();
                        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Picking an option removes the text stored under the previous
                                // option's key, records the new option under info.key and moves
                                // the field's current text to the new key. Example: with a stored
                                // and text t, choosing b leaves info.key -> b, b -> t and no entry
                                // for a.
                                PersonInfo temp = info.infoList.get(position);
                                String text = (String) presenter.getInfo(info.key, holder.index);
                                if (text != null) {
                                    presenter.removeInfo(text, holder.index);
                                }
                                presenter.saveInfo(info.key, temp.key, holder.index);
                                presenter.saveInfo(temp.key, holder.editText.getText().toString(), holder.index);
                                holder.singleChoiceName.setText(temp.name);
                                holder.editText.setHint(temp.tip);
                                // Dismisses the sheet through the close handler, then records the
                                // new position so the adapter marks it the next time the sheet
                                // opens.
                                mBtnClose.performClick();
                                holder.choiceIndex = position;
                                adapter.notifyDataSetChanged();
                            }
                        });
                        singleChoiceList.setAdapter(adapter);

                        // The sheet title is a fixed prefix followed by the row's name.
                        mOptionsTitle.setText(String.format("选择%s", info.name));
                        mBgFrame.setVisibility(View.VISIBLE);
                        mOptionsContainer.setVisibility(View.VISIBLE);
                        // bringToFront keeps the sheet drawn above its sibling views.
                        mOptionsContainer.bringToFront();

                        // Hides the keyboard from whichever view holds focus before the sheet is
                        // used.
                        AppHelper.hideKeyboard(getActivity().getCurrentFocus());
                    }
                });
                break;
            // A single_select row hides the text entry and stores only the chosen option's key
            // under info.key; no text is kept for it.
            case "single_select":
                holder.stringNumberLayout.setVisibility(View.GONE);
                holder.singleSelectLayout.setVisibility(View.VISIBLE);
                holder.singleSelectLabel.setText(info.name);
                holder.singleSelectName.setHint(info.tip);
                // Restores the selection by matching the stored key against the option keys.
                // selectIndex stays -1 when nothing matches, so no option is marked.
                Object selectOject = presenter.getInfo(info.key, holder.index);
                if (selectOject != null) {
                    for (int j = 0; j < info.infoList.size(); j++) {
                        PersonInfo temp = info.infoList.get(j);
                        if (temp.key.equals(selectOject)) {
                            holder.singleSelectName.setText(temp.name);
                            holder.selectIndex = j;
                            break;
                        }
                    }
                }
                // Opens the shared sheet with only the single-select list visible and the current
                // selection passed to the adapter.
                holder.singleSelectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        wayList.setVisibility(View.GONE);
                        singleChoiceList.setVisibility(View.GONE);
                        singleSelectList.setVisibility(View.VISIBLE);
                        final PersonSelectAdapter adapter = new PersonSelectAdapter(getActivity(), info.infoList);
                        adapter.setSelectedPosition(holder.selectIndex);
                        adapter.notifyDataSetChanged();
                        adapter.setItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                PersonInfo temp = info.infoList.get(position);
                                // Saves the picked option's key, shows its name, closes the sheet
                                // and records the position for the next opening.
                                presenter.saveInfo(info.key, temp.key, holder.index);
                                holder.singleSelectName.setText(temp.name);
                                mBtnClose.performClick();
                                holder.selectIndex = position;
                                adapter.notifyDataSetChanged();
                            }
                        });
                        singleSelectList.setAdapter(adapter);

                        mOptionsTitle.setText(String.format(getString(R.string.person_info_single_select_format), info.name));
                        mBgFrame.setVisibility(View.VISIBLE);
                        mOptionsContainer.setVisibility(View.VISIBLE);
                        mOptionsContainer.bringToFront();

                        AppHelper.hideKeyboard(getActivity().getCurrentFocus());
                    }
                });
                break;
        }
    }

    /**
     * btn_close slides the sheet out and hides it together with the dimmed background. A tap on
     * the background is handled as a close.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_close:
                Animation textOut = AnimationUtils.loadAnimation(getActivity(), R.anim.out_to_bottom);
                mOptionsContainer.startAnimation(textOut);
                mOptionsContainer.setVisibility(View.GONE);
                mBgFrame.setVisibility(View.GONE);
                singleChoiceList.setVisibility(View.GONE);
                break;
            case R.id.bg_frame:
                mBtnClose.performClick();
                break;
        }
    }

    /**
     * Holds one inflated row and its selection state. index is the group number passed in, and
     * choiceIndex is the selected position in choices for single_choice rows. selectIndex is the
     * selected position for single_select rows, -1 until something is chosen or restored.
     */
    class InfoItemHolder {
        int index = 0;
        int placeholder = 0;
        int choiceIndex = 0;
        int selectIndex = -1;
        View root;
        ArrayList<PersonInfo> choices = new ArrayList<>();
        TextView infoText;
        LinearLayout multiInfoLayout;
        TextView multiInfoLabel;
        TextView multiInfoName;
        LinearLayout singleSelectLayout;
        TextView singleSelectLabel;
        TextView singleSelectName;
        LinearLayout singleChoiceLayout;
        TextView singleChoiceLabel;
        TextView singleChoiceName;
        LinearLayout stringNumberLayout;
        EditText editText;
        View line;
        LinearLayout addressLayout;
        TextView addressText;
        TextView extraLabel;

        InfoItemHolder(int i) {
            this.index = i;
            // Inflated without a parent, so the row gets its layout params only when addInfoGroups
            // adds root to the group layout. This needs the inflater saved by onCreateView.
            root = inflater.inflate(R.layout.book_info_list_child, null);
            infoText = (TextView) root.findViewById(R.id.textView_info_item);
            addressText = (TextView) root.findViewById(R.id.address_text);
            singleChoiceLabel = (TextView) root.findViewById(R.id.single_choice_label);
            singleChoiceName = (TextView) root.findViewById(R.id.single_choice_name);
            addressLayout = (LinearLayout) root.findViewById(R.id.address);
            singleChoiceLayout = (LinearLayout) root.findViewById(R.id.single_choice_layout);
            multiInfoLayout = (LinearLayout) root.findViewById(R.id.multi_info_layout);
            singleSelectLayout = (LinearLayout) root.findViewById(R.id.single_select_layout);
            stringNumberLayout = (LinearLayout) root.findViewById(R.id.string_number_layout);
            multiInfoLabel = (TextView) root.findViewById(R.id.multi_info_label);
            multiInfoName = (TextView) root.findViewById(R.id.multi_info_name);
            singleSelectLabel = (TextView) root.findViewById(R.id.single_select_label);
            singleSelectName = (TextView) root.findViewById(R.id.single_select_name);
            extraLabel = (TextView) root.findViewById(R.id.label_extra);
            line = root.findViewById(R.id.line);
            editText = (EditText) root.findViewById(R.id.bookEdit_info_item);
        }
    }
}
