package com.valrerex.analitics.bean;

import java.util.HashMap;

//HashMap引用类
public class MapData extends HashMap<String, String> implements JsonBean {
}
