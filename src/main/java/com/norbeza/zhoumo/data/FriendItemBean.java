/*
 * Plain mutable holder of six public fields; callers read and write directly.
 */
package com.norbeza.zhoumo.data;

public class FriendItemBean {

  public int id;
  public String address ;
  public int joinNum;
  public String iconImg;
  public String type ;
  public String name ;//用户昵称
  
}
