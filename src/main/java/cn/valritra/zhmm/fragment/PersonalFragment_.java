/*
 * Extends the personal center fragment with view binding and click wiring. onCreate installs this
 * fragment's own notifier and registers the fragment as its listener. When the view exists,
 * onViewCreated fires that notifier, and onViewChanged fills the parent's view fields, attaches
 * click listeners and finally calls initMenu. findViewById answers from the view kept in
 * onCreateView, which onDestroyView clears again.
 */
package cn.valritra.zhmm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.valritra.zhmm.R;

import de.hdodenhof.circleimageview.CircleImageView;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalFragment_
    extends PersonalFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView;
    private final OnViewChangedNotifier annotationHelper = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previous notifier is restored right after super.onCreate, so registering this
        // listener changes only this fragment's notifier.
        OnViewChangedNotifier previousHelper = OnViewChangedNotifier.replaceNotifier(annotationHelper);
        injectAnnotations(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousHelper);
    }

    /**
     * Looks up a view by its id in the content view.
     *
     * @param id the view's id
     * @return The view if it's found, null otherwise
     */
    @Override
    public View findViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, so lookups outside the view
        // lifecycle find nothing.
        return ((contentView == null)?null:contentView.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView == null) {
            // Inflates the personal layout itself if the parent returned no view.
            contentView = inflater.inflate((R.layout.app_fragment_personal), container, false);
        }
        return contentView;
    }

    @Override
    public void onDestroyView() {
        contentView = null;
        super.onDestroyView();
    }

    private void injectAnnotations(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(((OnViewChangedListener) this));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs onViewChanged with this fragment as the view source, so every lookup goes through
        // findViewById above.
        annotationHelper.notifyViewChanged(((HasViews) this));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the parent's protected view fields; anything clicked or refreshed later depends on
        // these being set first.
        creditsText = ((TextView) hasViews.findViewById(R.id.tv_creadits));
        incomeLayout = ((LinearLayout) hasViews.findViewById(R.id.personal_income));
        agentLayout = ((LinearLayout) hasViews.findViewById(R.id.personal_agent));
        incomeText = ((TextView) hasViews.findViewById(R.id.personal_income_txt));
        orderLayout = ((LinearLayout) hasViews.findViewById(R.id.personal_order));
        orderText = ((TextView) hasViews.findViewById(R.id.personal_order_txt));
        agentLine = ((View) hasViews.findViewById(R.id.personal_agent_lin));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.scrollview));
        nameText = ((TextView) hasViews.findViewById(R.id.personal_name));
        userTypeIcon = ((ImageView) hasViews.findViewById(R.id.iv_user_type));
        agentText = ((TextView) hasViews.findViewById(R.id.personal_agent_txt));
        signInButton = ((ImageView) hasViews.findViewById(R.id.iv_signin));
        avatarImage = ((CircleImageView) hasViews.findViewById(R.id.personal_headimg));
        {
            View view = signInButton;
            // Each listener is attached only when its view exists, so a missing id skips that
            // action instead of failing.
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        signIn();
                    }

                });
            }
        }
        {
            View view = orderLayout;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openOrders();
                    }

                });
            }
        }
        {
            View view = agentLayout;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openAgent();
                    }

                });
            }
        }
        {
            View view = nameText;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openAccountInfoFromName();
                    }

                });
            }
        }
        {
            View view = avatarImage;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openAccountInfo();
                    }

                });
            }
        }
        {
            // The settings view is used only for its click listener and not kept in a field.
            View view = hasViews.findViewById(R.id.personal_setting);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openSettings();
                    }

                });
            }
        }
        {
            View view = creditsText;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openCredits();
                    }

                });
            }
        }
        {
            View view = incomeLayout;
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        openIncome();
                    }

                });
            }
        }
        // Called last because initMenu writes to the views bound above and needs the grid found by
        // the parent's onCreateView.
        initMenu();
    }

}
