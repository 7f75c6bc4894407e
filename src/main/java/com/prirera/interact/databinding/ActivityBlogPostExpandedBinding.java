/*
 * Binds the activity_blog_post_expanded layout, rooted in a NestedScrollView, to a holder for one
 * blog post. The holder exposes author details, title, summary, image, a WebView body, a comment
 * list, layout barriers, a guideline, a progress bar and a nested like/comment button binding.
 * inflate creates the tree and calls bind, which resolves each view by id in a fixed order and
 * stops at the first one absent. The included like/comment section is wrapped through
 * BlogsLikeCommentButtonViewBinding.bind. The root itself also fills the scrollView field.
 */
package com.prirera.interact.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.prirera.channel4Moss.R;
import com.prirera.interact.helpers.CustomProgressBar;
import com.prirera.interact.views.CustomRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityBlogPostExpandedBinding implements ViewBinding {
    /**
     * This is the same object as scrollView; getRoot returns it typed as NestedScrollView.
     */
    @NonNull
    private final NestedScrollView rootView;

    @NonNull
    public final CircleImageView authorIcon;

    @NonNull
    public final TextView authorJobRole;

    @NonNull
    public final TextView authorName;

    @NonNull
    public final Barrier bannerBarrier;

    @NonNull
    public final View blogBodyDivider;

    @NonNull
    public final WebView blogBodyWebView;

    @NonNull
    public final CustomRecyclerView blogComments;

    @NonNull
    public final Guideline cellTextContent;

    /**
     * This holds a binding for the included section rather than a raw view; it is built from the
     * view found at like_and_comment_buttons_view.
     */
    @NonNull
    public final BlogsLikeCommentButtonViewBinding likeAndCommentButtons;

    @NonNull
    public final TextView likesAndComments;

    @NonNull
    public final View moreOptions;

    @NonNull
    public final ImageView postImage;

    @NonNull
    public final TextView postSummary;

    @NonNull
    public final TextView postTitle;

    @NonNull
    public final CustomProgressBar progressBar;

    /**
     * Not looked up by id: bind fills it with the root view itself.
     */
    @NonNull
    public final NestedScrollView scrollView;

    @NonNull
    public final Barrier summaryBarrier;

    @NonNull
    public final TextView timeAgo;

    /**
     * Private, so instances come only from bind after every required view is resolved; the
     * argument order must match the call at the end of bind.
     */
    private ActivityBlogPostExpandedBinding(@NonNull NestedScrollView rootView,
            @NonNull CircleImageView authorIcon, @NonNull TextView authorJobRole,
            @NonNull TextView authorName, @NonNull Barrier bannerBarrier,
            @NonNull View blogBodyDivider, @NonNull WebView blogBodyWebView,
            @NonNull CustomRecyclerView blogComments, @NonNull Guideline cellTextContent,
            @NonNull BlogsLikeCommentButtonViewBinding likeAndCommentButtons,
            @NonNull TextView likesAndComments, @NonNull View moreOptions,
            @NonNull ImageView postImage, @NonNull TextView postSummary,
            @NonNull TextView postTitle, @NonNull CustomProgressBar progressBar,
            @NonNull NestedScrollView scrollView, @NonNull Barrier summaryBarrier,
            @NonNull TextView timeAgo) {
        this.rootView = rootView;
        this.authorIcon = authorIcon;
        this.authorJobRole = authorJobRole;
        this.authorName = authorName;
        this.bannerBarrier = bannerBarrier;
        this.blogBodyDivider = blogBodyDivider;
        this.blogBodyWebView = blogBodyWebView;
        this.blogComments = blogComments;
        this.cellTextContent = cellTextContent;
        this.likeAndCommentButtons = likeAndCommentButtons;
        this.likesAndComments = likesAndComments;
        this.moreOptions = moreOptions;
        this.postImage = postImage;
        this.postSummary = postSummary;
        this.postTitle = postTitle;
        this.progressBar = progressBar;
        this.scrollView = scrollView;
        this.summaryBarrier = summaryBarrier;
        this.timeAgo = timeAgo;
    }

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityBlogPostExpandedBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent supplies layout params, but the root is attached below only when attachToParent
        // is true; a null parent with attachToParent true throws NullPointerException.
        View root = inflater.inflate(R.layout.activity_blog_post_expanded, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityBlogPostExpandedBinding bind(@NonNull View rootView) {
        // Looks up each required view; the first missing one is reported by its resource name.
        int id;
        missingId: {
            // When several views are missing, the one reported is the first absent in this
            // sequence, so authorIcon is reported before author_job_role.
            id = R.id.authorIcon;
            CircleImageView authorIcon = rootView.findViewById(id);
            if (authorIcon == null) {
                break missingId;
            }

            id = R.id.author_job_role;
            TextView authorJobRole = rootView.findViewById(id);
            if (authorJobRole == null) {
                break missingId;
            }

            id = R.id.authorName;
            TextView authorName = rootView.findViewById(id);
            if (authorName == null) {
                break missingId;
            }

            id = R.id.banner_barrier;
            Barrier bannerBarrier = rootView.findViewById(id);
            if (bannerBarrier == null) {
                break missingId;
            }

            id = R.id.blog_body_divider;
            View blogBodyDivider = rootView.findViewById(id);
            if (blogBodyDivider == null) {
                break missingId;
            }

            id = R.id.blog_body_web_view;
            WebView blogBodyWebView = rootView.findViewById(id);
            if (blogBodyWebView == null) {
                break missingId;
            }

            id = R.id.blog_comments;
            CustomRecyclerView blogComments = rootView.findViewById(id);
            if (blogComments == null) {
                break missingId;
            }

            // Guideline and Barrier helpers are ordinary views in the tree, so they are required
            // and checked like any other.
            id = R.id.cell_text_content;
            Guideline cellTextContent = rootView.findViewById(id);
            if (cellTextContent == null) {
                break missingId;
            }

            id = R.id.like_and_comment_buttons_view;
            // This is found as a plain View and then handed to the nested binding; any exception
            // thrown by that nested bind propagates out of this method unchanged.
            View likeAndCommentButtons = rootView.findViewById(id);
            if (likeAndCommentButtons == null) {
                break missingId;
            }
            // Bound right after its container is found and before the remaining lookups, so a
            // failure here surfaces ahead of any later missing id.
            BlogsLikeCommentButtonViewBinding binding_likeAndCommentButtons = BlogsLikeCommentButtonViewBinding.bind(likeAndCommentButtons);

            id = R.id.likesAndComments;
            TextView likesAndComments = rootView.findViewById(id);
            if (likesAndComments == null) {
                break missingId;
            }

            id = R.id.more_options;
            View moreOptions = rootView.findViewById(id);
            if (moreOptions == null) {
                break missingId;
            }

            id = R.id.post_image;
            ImageView postImage = rootView.findViewById(id);
            if (postImage == null) {
                break missingId;
            }

            id = R.id.post_summary;
            TextView postSummary = rootView.findViewById(id);
            if (postSummary == null) {
                break missingId;
            }

            id = R.id.post_title;
            TextView postTitle = rootView.findViewById(id);
            if (postTitle == null) {
                break missingId;
            }

            // Other screens in this package also use the progressBar id; findViewById only
            // searches this root's own tree.
            id = R.id.progressBar;
            CustomProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // The root is cast rather than searched, so a root of another type fails here with
            // ClassCastException after all earlier lookups succeeded.
            NestedScrollView scrollView = (NestedScrollView) rootView;

            id = R.id.summary_barrier;
            Barrier summaryBarrier = rootView.findViewById(id);
            if (summaryBarrier == null) {
                break missingId;
            }

            id = R.id.timeAgo;
            TextView timeAgo = rootView.findViewById(id);
            if (timeAgo == null) {
                break missingId;
            }

            // The root is cast again here, so scrollView and rootView refer to the same view.
            return new ActivityBlogPostExpandedBinding((NestedScrollView) rootView, authorIcon,
                    authorJobRole, authorName, bannerBarrier, blogBodyDivider, blogBodyWebView,
                    blogComments, cellTextContent, binding_likeAndCommentButtons, likesAndComments,
                    moreOptions, postImage, postSummary, postTitle, progressBar, scrollView,
                    summaryBarrier, timeAgo);
        }
        // id still holds the id whose lookup returned null, and getResourceName turns it into the
        // full name for the message; if only timeAgo is missing, its name is reported.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
