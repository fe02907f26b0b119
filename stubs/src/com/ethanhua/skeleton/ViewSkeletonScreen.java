// Stand-in for the skeleton library's view placeholder (com.ethanhua:skeleton), not served for
// the support library: while shown, the placeholder layout takes the view's place in its parent
// (same position, layout params and id); hide() puts the view back.
package com.ethanhua.skeleton;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class ViewSkeletonScreen implements SkeletonScreen {

    private final View actualView;
    private final int layout;
    private View placeholder;

    private ViewSkeletonScreen(Builder builder) {
        actualView = builder.view;
        layout = builder.layout;
    }

    @Override
    public void show() {
        ViewGroup parent = (ViewGroup) actualView.getParent();
        if (parent == null || placeholder != null)
            return;
        placeholder = LayoutInflater.from(actualView.getContext()).inflate(layout, parent, false);
        placeholder.setId(actualView.getId());
        int index = parent.indexOfChild(actualView);
        parent.removeViewAt(index);
        parent.addView(placeholder, index, actualView.getLayoutParams());
    }

    @Override
    public void hide() {
        if (placeholder == null)
            return;
        ViewGroup parent = (ViewGroup) placeholder.getParent();
        if (parent != null) {
            int index = parent.indexOfChild(placeholder);
            parent.removeViewAt(index);
            parent.addView(actualView, index, actualView.getLayoutParams());
        }
        placeholder = null;
    }

    public static class Builder {

        private final View view;
        private int layout;

        public Builder(View view) {
            this.view = view;
        }

        public Builder load(int layout) {
            this.layout = layout;
            return this;
        }

        public ViewSkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(this);
            screen.show();
            return screen;
        }
    }
}
