/*
 * Carries the result of one recommend page request as an event object. pullSuccess passes the flag
 * and page data through as given. pullFale always forces false and a null page, so subscribers
 * must check isSuccess before reading the data and use isLoadmore to choose between appending and
 * replacing.
 */
package app.event2;

import app.eventbus.SerializableModel;

import com.brimenex.app.mainpage.bean.MainPageData;

/**
 * Result of the recommend page request (or its cached copy); the page data is null on failure.
 */
public class RecommendEvent  extends SerializableModel {
    private final boolean isSuccess;
    private final String message;
    private final boolean isLoadmore;
    /**
     * Not final, though nothing here changes it after construction; on failure it stays null.
     */
    private MainPageData mainRecommendsBaseBeans;

    public RecommendEvent(final boolean isLoadmore, final boolean isSuccess, final String message,
                          final MainPageData mainRecommendsBaseBeans) {
        this.isSuccess = isSuccess;
        this.message = message;
        this.isLoadmore = isLoadmore;
        this.mainRecommendsBaseBeans = mainRecommendsBaseBeans;
    }

    /**
     * The success flag is not forced to true, so a caller can pass false together with page data.
     */
    public static RecommendEvent pullSuccess(final boolean isyLoadmore, final boolean isSuccess, final String message,
                                             final MainPageData mainRecommendsBaseBeans){
        return new RecommendEvent(isyLoadmore, isSuccess, message, mainRecommendsBaseBeans);
    }

    /**
     * Always yields isSuccess false and null page data; only the message and the load-more flag
     * carry information.
     */
    public static RecommendEvent pullFale(final boolean isyLoadmore, final String message){
        return new RecommendEvent(isyLoadmore, false, message, null);
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public String getMessage() {
        return message;
    }

    public boolean isLoadmore() {
        return isLoadmore;
    }

    public MainPageData getMainRecommendsBaseBeans() {
        return mainRecommendsBaseBeans;
    }
}
