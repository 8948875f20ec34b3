-- Prosody config for the live-room chat (com.ds.xmpp), all on this machine.
-- Port and data folder come from the environment (tests pick a free port):
--   XMPP_PORT=5322 XMPP_DATA=target/prosody prosody -F --config stubs/xmpp/prosody.cfg.lua
-- Hosts: "localhost" for accounts (made by the back-end stand-in by in-band registration, allowed
-- from 127.0.0.1 only; or by prosodyctl register), "anon.localhost" for viewers who are
-- not logged in (SASL ANONYMOUS), "room.localhost" for the live rooms (MUC, made on first join).
run_as_root = true
local data = ENV_XMPP_DATA or "target/prosody"
data_path = data
certificates = data
log = { { levels = { min = "warn" }, to = "console" } }
interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_XMPP_PORT) or 5322 }
modules_enabled = { "saslauth", "register" }
modules_disabled = { "s2s" }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_hashed"

VirtualHost "localhost"
    allow_registration = true
    allowlist_registration_only = true
    registration_allowlist = { "127.0.0.1" }
VirtualHost "anon.localhost"
    authentication = "anonymous"
Component "room.localhost" "muc"
    muc_room_locking = false
