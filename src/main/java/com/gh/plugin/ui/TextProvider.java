package com.gh.plugin.ui;

/**
 * 文本提供接口。
 */
public interface TextProvider {
    /**
     * 获取文本内容。
     */
    String getText();
}
