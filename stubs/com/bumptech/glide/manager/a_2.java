// Stand-in for a merged Glide class (int-kind constructor), touched only by unreachable app/parental/MultiAdapter.java; only the members those lines use.
package com.bumptech.glide.manager;

public class a_2 {
    public a_2(int kind) {
    }
}
