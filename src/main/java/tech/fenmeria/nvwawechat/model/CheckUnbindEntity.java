/*
 * Holder for a single flag; canUnbind stays false until it is set.
 */
package tech.fenmeria.nvwawechat.model;

/** 能否解绑微信 */
public class CheckUnbindEntity {
    public boolean canUnbind;
}
