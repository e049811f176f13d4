/*
 * A fragment page with its own toolbar, inflated from fragment_nav_menu. Its only behaviour is the
 * navigation button, which removes the page from the fragment stack.
 */
package app.ui.list;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.gartanex.downloadmp3.R;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * The page the drawer opens over the home screen; its toolbar's back arrow closes it again.
 */
public class NavMenuFragment extends SupportFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_nav_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pop() takes this fragment off the support fragment back stack, uncovering the
                // page beneath it.
                pop();
            }
        });
    }
}
