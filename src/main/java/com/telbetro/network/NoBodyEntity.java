package com.telbetro.network;

/** Reply type of calls whose body carries nothing the app reads (the server sends "{}"). */
public class NoBodyEntity {
}
