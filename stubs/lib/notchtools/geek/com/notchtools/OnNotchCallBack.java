// Stand-in for NotchTools (notchtools.geek.com.notchtools): told once the full-screen window setup is applied.
package notchtools.geek.com.notchtools;

public interface OnNotchCallBack {
    void onNotchReady();
}
