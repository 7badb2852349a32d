/*
 * An empty final class whose type appears only as the parameter of StorageLocation's tagged
 * constructor.
 */
package com.zalsator.mooncat.utils.storage;

public final class StorageLocationTag {}
