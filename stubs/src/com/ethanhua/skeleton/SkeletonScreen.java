// Stand-in for the skeleton library's screen (com.ethanhua:skeleton), not served for the support
// library: a loading placeholder shown in place of a view until hide().
package com.ethanhua.skeleton;

public interface SkeletonScreen {

    void show();

    void hide();
}
