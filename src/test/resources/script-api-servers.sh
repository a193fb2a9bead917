#!/usr/bin/env bash
# Starts the servers that ScriptApiServersTest (zbot.mysql, zbot.smb) talks to, on this machine only, as root:
# MariaDB on 127.0.0.1:3306 (database zbot_test, user zbot/zbot) and Samba serving SMB1, which jcifs 1.3.17 speaks,
# on 127.0.0.1:4450 (share "share", user root/zbot). Installs the Debian packages when missing.
set -euo pipefail
export DEBIAN_FRONTEND=noninteractive
if ! command -v mariadbd >/dev/null || ! command -v smbd >/dev/null; then
  apt-get update -qq
  apt-get install -y -qq mariadb-server samba >/dev/null
fi
listening() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }
listening 3306 || service mariadb start >/dev/null
mariadb -uroot -e "CREATE DATABASE IF NOT EXISTS zbot_test; CREATE USER IF NOT EXISTS 'zbot'@'127.0.0.1' IDENTIFIED BY 'zbot'; GRANT ALL ON zbot_test.* TO 'zbot'@'127.0.0.1'"
dir=/tmp/zbot-smb
if ! listening 4450; then
  mkdir -p $dir/run $dir/lock $dir/state $dir/cache $dir/private $dir/share $dir/log
  cat > $dir/smb.conf <<CONF
[global]
  server role = standalone server
  server min protocol = NT1
  ntlm auth = yes
  smb ports = 4450
  disable netbios = yes
  interfaces = lo
  bind interfaces only = yes
  pid directory = $dir/run
  lock directory = $dir/lock
  state directory = $dir/state
  cache directory = $dir/cache
  private dir = $dir/private
  ncalrpc dir = $dir/run/ncalrpc
  log file = $dir/log/smbd.log
  passdb backend = tdbsam:$dir/private/passdb.tdb
[share]
  path = $dir/share
  read only = no
CONF
  printf 'zbot\nzbot\n' | smbpasswd -c $dir/smb.conf -s -a root >/dev/null
  smbd -s $dir/smb.conf -D
  for _ in $(seq 50); do listening 4450 && break; sleep 0.2; done
fi
listening 3306 && listening 4450
