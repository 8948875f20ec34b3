package com.ixsatro.gameshow.http.rs;

import com.ixsatro.gameshow.model.Tag;

import java.util.ArrayList;

/**
 * 添加标签返回
 * 
 */
public class AddTagResult extends Result<ArrayList<Tag>> {

}
