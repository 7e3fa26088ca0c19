package app.util2;

import com.brimenex.app.base.BaseBean;
import com.brimenex.app.mainpage.bean.TagBean;
import java.util.List;

/**
 * A comic in a recommend block.
 */
public class RecommendItem extends BaseBean {
    private int id;
    private String title;
    private String cover;
    private List<TagBean> tags;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCover() {
        return cover;
    }

    public List<TagBean> getTags() {
        return tags;
    }
}
